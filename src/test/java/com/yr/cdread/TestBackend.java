/*
 * Starts one test server lazily and keeps the app's base URL system property equal to its URL.
 * When the property changes, it clears the instance fields of the EngineManager singleton, so
 * engines built for an earlier URL are dropped.
 */
package com.yr.cdread;

import com.yr.cdread.navigation.EngineManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.BackendServer;

/**
 * The backend stand-in for tests: one server per test sandbox, with the app's base URL setting
 * pointed at it. Engines keep the base URL they were built with, so when the setting changes they
 * are built anew.
 */
public final class TestBackend {

    /**
     * Started on the first get and never stopped here.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * Synchronized so that concurrent first calls start only one server.
     */
    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // True on the first call, and whenever other code has set the property to another URL.
        if (!server.getUrl().equals(System.getProperty("yr.backend.url"))) {
            System.setProperty("yr.backend.url", server.getUrl());
            try {
                // Clears only instance fields, so the static singleton reference itself survives
                // and getInstance keeps returning the same object.
                for (Field engine : EngineManager.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(engine.getModifiers())) {
                        engine.setAccessible(true);
                        engine.set(EngineManager.getInstance(), null);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
