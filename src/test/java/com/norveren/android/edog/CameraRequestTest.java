/*
 * Tests the request rules of CameraPointProcesser and the three callback outcomes of
 * NetManager.requestByTask against the stub server that setUp starts. The Listener records which
 * callback fired last and with what result. request() waits until the main looper has delivered
 * that callback.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.norveren.android.edog.net.NetManager;
import com.norveren.android.edog.net.listener.RespListener;
import com.norveren.android.edog.net.model.BaseData;
import com.norveren.android.edog.net.model.GetPoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Camera points from the server: the request as the car moves, its rules, and NetManager's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class CameraRequestTest {

	@Before
	public void setUp() throws Exception {
		// startServer swallows a BindException, so starting again is harmless when an earlier
		// server is still listening.
		Host.startServer();
	}

	@Test
	public void fixRequestsTheCamerasAroundTheCar() throws Exception {
		Host.launch();
		Host.fix(116.40000, 39.90000, 60, 0);
		CameraPointProcesser processer = CameraPointProcesser.getInstance(RuntimeEnvironment.getApplication());
		// The fix starts a request; the test then idles the looper until the answer is stored as
		// DATA_PROC_RECEIVE.
		assertTrue(Host.waitFor(() -> processer.getDataRequestState() == CameraPointProcesser.DATA_PROC_RECEIVE));
		List<Integer> ids = new ArrayList<Integer>();
		for (CameraPointProcesser.CameraPrompt camera : processer.getCameraArray()) {
			ids.add(camera.id);
		}
		// Sorting keeps the check independent of the order getCameraArray returns.
		ids.sort(null);
		// 1003 lies north of the box, 1004 in Shanghai
		assertEquals(List.of(1001, 1002), ids);
	}

	@Test
	public void requestIsAllowedBeforeTheFirstOutsideTheBoxAndAfterAnError() throws Exception {
		Host.reset();
		CameraPointProcesser processer = CameraPointProcesser.getInstance(RuntimeEnvironment.getApplication());
		Location inside = AlertTest.at(39.905, 116.405, 0, 0);
		assertTrue(processer.isAllowRequestEventPoint(inside));
		processer.setRquestPoint(AlertTest.at(39.90, 116.40, 0, 0));
		processer.setDataRequestState(CameraPointProcesser.DATA_PROC_REQUEST);
		// While a request is in flight, no request is allowed, even far outside the box.
		assertFalse(processer.isAllowRequestEventPoint(AlertTest.at(39.95, 116.40, 0, 0)));
		processer.setDataRequestState(CameraPointProcesser.DATA_PROC_RECEIVE);
		// After an answer, a point 0.005 degrees off in both directions still counts as inside. A
		// point 0.01 north or 0.01 west counts as outside, so the box edge lies between those
		// offsets.
		assertFalse(processer.isAllowRequestEventPoint(inside));
		assertTrue(processer.isAllowRequestEventPoint(AlertTest.at(39.91, 116.40, 0, 0)));
		assertTrue(processer.isAllowRequestEventPoint(AlertTest.at(39.90, 116.39, 0, 0)));
		processer.setDataRequestState(CameraPointProcesser.DATA_PROC_REQUEST_TIMEOUT);
		// A timed-out request allows a new one even from inside the box.
		assertTrue(processer.isAllowRequestEventPoint(inside));
	}

	@Test
	public void successIsParsedIntoTheModel() throws Exception {
		Listener listener = request(new GetPoints(3992000, 11639000, 3989000, 11642000, 3990000, 11640000, ""), false);
		assertEquals("success", listener.outcome);
		GetPoints points = (GetPoints) listener.result;
		assertEquals(2, points.data.size());
		assertEquals(60, points.data.get(0).speed);
	}

	@Test
	public void serverErrorShowsItsMessageUnlessTheListenerHandlesIt() throws Exception {
		BaseData unknown = new BaseData();
		unknown.urlSuffix = "m=getNothing";
		Listener listener = request(unknown, false);
		assertEquals("failed", listener.outcome);
		// The listener returned false, so the non-zero answer's message is toasted.
		assertEquals("未知的请求：getNothing", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertEquals("failed", request(unknown, true).outcome);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void serverDownIsANetError() throws Exception {
		Host.stopServer();
		try {
			GetPoints request = new GetPoints(1, 1, 1, 1, 1, 1, "");
			Listener listener = request(request, false);
			assertEquals("net error", listener.outcome);
			// onNetError gets the very request object, not a parsed answer.
			assertSame(request, listener.result);
		} finally {
			// The server is restarted even when the assertions fail, so later tests find it
			// running.
			Host.startServer();
		}
	}

	private static Listener request(BaseData data, boolean handlesFailure) throws Exception {
		Listener listener = new Listener(handlesFailure);
		NetManager.getInstance().requestByTask(data, listener);
		// waitFor idles the main looper, where onPostExecute runs; if no callback arrives within
		// about five seconds, the assertion fails.
		assertTrue(Host.waitFor(() -> listener.outcome != null));
		return listener;
	}

	static class Listener implements RespListener {
		final boolean handlesFailure;
		String outcome;
		BaseData result;

		Listener(boolean handlesFailure) {
			this.handlesFailure = handlesFailure;
		}

		public void onSuccess(BaseData result) {
			this.outcome = "success";
			this.result = result;
		}

		public boolean onFailed(BaseData result) {
			this.outcome = "failed";
			this.result = result;
			return handlesFailure;
		}

		public void onNetError(BaseData result) {
			this.outcome = "net error";
			this.result = result;
		}
	}
}
