package org.telrenix.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.messenger.ApplicationLoader;

public class ProxyService {
    public static boolean proxyEnabled = false;
    public static boolean proxyRunning = false;
    // Opened when the class loads, so it is ready for ThemeConfig's static block
    public static SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences("proxy_service", Context.MODE_PRIVATE);
}
