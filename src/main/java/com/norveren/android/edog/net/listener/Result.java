/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.norveren.android.edog.net.listener;

public class Result {
}
