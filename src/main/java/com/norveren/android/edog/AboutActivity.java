/*
 * Shows the installed version and a version taken from the application's cached upgrade record,
 * and lets the user check for an update, open the user agreement or leave the screen. A version
 * check either uses the cached upgrade at once or shows the inline progress view and makes two
 * NetManager calls with this activity as their response listener. The listener callbacks hide the
 * progress view again, then show the update dialog, a latest-version toast or a network-failure
 * toast. Confirming the update dialog opens the upgrade URL with an ACTION_VIEW intent.
 */
package com.norveren.android.edog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.android.edog.net.NetManager;
import com.norveren.android.edog.net.listener.RespListener;
import com.norveren.android.edog.net.model.BaseData;
import com.norveren.android.edog.net.model.UpdateConfig;
import com.norveren.android.edog.net.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener, RespListener {

    /**
     * Shows the upgrade's ver when a cached upgrade exists, otherwise the installed version, so it
     * can differ from about_tv_current_version.
     */
    private TextView about_tv_version;

    private TextView about_tv_current_version;
    private View layout_about_check_version;
    /**
     * Read once in setUpView and never reassigned, so which branch the check-version click takes
     * is fixed for this activity's lifetime.
     */
    private UpdateConfig.Upgrade upgrade;
    private View ll_progress;

    private TextView about_tv_user_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setUpView();
    }

    private void setUpView() {
        findTitleBarView();
        setLeftBtnOnClick(this);
        setTitleBarTitle("关于");
        about_tv_current_version = (TextView) findViewById(R.id.about_tv_current_version);
        layout_about_check_version = findViewById(R.id.layout_about_check_version);
        about_tv_version = (TextView) findViewById(R.id.about_tv_version);
        about_tv_user_agreement = (TextView) findViewById(R.id.about_tv_user_agreement);
        layout_about_check_version.setOnClickListener(this);
        about_tv_user_agreement.setOnClickListener(this);
        upgrade = EDogApplication.getInstance().getUpgrade();
        String verString;
        if (upgrade != null) {
            verString = upgrade.ver;
        } else {
            verString = Utils.getVersion(this);
        }
        // Always the installed version, whatever the cached upgrade says.
        about_tv_current_version.setText(getString(R.string.text_current_version, Utils.getVersion(this)));
        about_tv_version.setText(verString);
        ll_progress = findViewById(R.id.ll_progress);
        // Starts hidden; showProgressDialog and dissmissProgressDialog only toggle this view's
        // visibility.
        ll_progress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_about_check_version:
                // A cached upgrade skips the network entirely and shows the dialog straight away.
                if (upgrade != null) {
                    showUpdateDialog(upgrade);
                } else {
                    showProgressDialog();
                    // initUPdateConfig runs before updateInfo, and this activity is passed to
                    // both, so their responses arrive in onSuccess, onNetError or onFailed below.
                    NetManager.getInstance().initUPdateConfig(this);
                    NetManager.getInstance().updateInfo(this);
                }

                break;
            // The title bar's left button was given this listener in setUpView through
            // setLeftBtnOnClick.
            case R.id.titlebar_left_btn:
                finish();
                break;
            case R.id.about_tv_user_agreement:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(final BaseData baseData) {
        dissmissProgressDialog();
        // Responses of any other BaseData type only hide the progress view; a null upgrade inside
        // an UpdateConfig counts as already up to date.
        if (baseData instanceof UpdateConfig) {
            UpdateConfig updateConfig = (UpdateConfig) baseData;
            if (updateConfig.upgrade != null) {
                showUpdateDialog(updateConfig.upgrade);
            } else {
                Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onNetError(BaseData baseData) {
        dissmissProgressDialog();
        Toast.makeText(this, "网路连接失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onFailed(BaseData baseData) {
        dissmissProgressDialog();
        Toast.makeText(this, "网路连接失败", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void showUpdateDialog(final UpdateConfig.Upgrade upgrade) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件更新");
        builder.setMessage(upgrade.des);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String url = upgrade.url;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showProgressDialog() {
        ll_progress.setVisibility(View.VISIBLE);
    }

    private void dissmissProgressDialog() {
        ll_progress.setVisibility(View.GONE);
    }

}
