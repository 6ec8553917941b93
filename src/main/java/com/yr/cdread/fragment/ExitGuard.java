package com.yr.cdread.fragment;

public interface ExitGuard {

    /**
     * 是否可以退出应用
     *
     * @return true：可以
     */
    boolean canExit();
}
