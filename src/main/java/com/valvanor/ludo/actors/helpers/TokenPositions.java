package com.valvanor.ludo.actors.helpers;

public class TokenPositions {

    public final float x;
    public final float y;
    public final int position;
    public final int zIndex;
    public final boolean isHome;
    public final boolean isStart;
    public final boolean isMidLine;

    /**
     * Copies a TokenData and adds flags for home, start and mid-line cells.
     */
    public TokenPositions(TokenData data, boolean isHome, boolean isStart, boolean isMidLine) {
        this.x = data.x;
        this.y = data.y;
        this.position = data.position;
        this.zIndex = data.zIndex;
        this.isHome = isHome;
        this.isStart = isStart;
        this.isMidLine = isMidLine;
    }
}
