package com.valvanor.ludo.stubs;

import com.badlogic.gdx.Gdx;
import com.valvanor.ludo.Ludo;

/**
 * Stand-in for the phone's ad network, store page and share sheet, which the desktop does not
 * have: each request is only logged, and no banner is shown.
 */
public class PlatformStub implements Ludo.Platform {

    private static final String TAG = "PlatformStub";

    @Override
    public void showAppropriateAds() {
        Gdx.app.log(TAG, "show ads");
    }

    @Override
    public void loadBannerAds() {
        Gdx.app.log(TAG, "load banner ads");
    }

    @Override
    public void loadAppropriateAds() {
        Gdx.app.log(TAG, "load ads");
    }

    @Override
    public int getBannerHeightInPixels() {
        return 0;
    }

    @Override
    public void rateApp() {
        Gdx.app.log(TAG, "rate app");
    }

    @Override
    public void moreApp() {
        Gdx.app.log(TAG, "more apps");
    }

    @Override
    public void shareApp() {
        Gdx.app.log(TAG, "share app");
    }
}
