package com.valvanor.ludo;

import com.badlogic.gdx.Game;
import com.valvanor.ludo.screens.loaders.DashboardLoader;

/**
 * The application. Ads, the store page and sharing belong to the platform, so each of those calls
 * is handed on to the platform object given by the launcher.
 */
public class Ludo extends Game {

    /**
     * The phone's ad network, store page and share sheet.
     */
    public interface Platform {

        void showAppropriateAds();

        void loadBannerAds();

        void loadAppropriateAds();

        int getBannerHeightInPixels();

        void rateApp();

        void moreApp();

        void shareApp();
    }

    /**
     * Given once by the launcher; every ad, store and share call below goes through it.
     */
    private final Platform platform;

    public Ludo(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        // Play always starts at the DashboardLoader screen, which the tests wait past to reach the
        // main menu.
        setScreen(new DashboardLoader());
    }

    public void showAppropriateAds() {
        platform.showAppropriateAds();
    }

    public void loadBannerAds() {
        platform.loadBannerAds();
    }

    public void loadAppropriateAds() {
        platform.loadAppropriateAds();
    }

    public int getBannerHeightInPixels() {
        return platform.getBannerHeightInPixels();
    }

    public void rateApp() {
        platform.rateApp();
    }

    public void moreApp() {
        platform.moreApp();
    }

    public void shareApp() {
        platform.shareApp();
    }
}
