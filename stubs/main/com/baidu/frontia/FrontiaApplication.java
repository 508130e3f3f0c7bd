package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu push SDK's application class, which no registry serves: a plain
 * Application, so that BaseApplication runs.
 */
public class FrontiaApplication extends Application {
}
