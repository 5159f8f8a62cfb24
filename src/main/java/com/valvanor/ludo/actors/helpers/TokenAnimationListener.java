/*
 * Callbacks fired when a token's move animation starts and ends, carrying the token, step and
 * position, and at the end whether it reached home.
 */
package com.valvanor.ludo.actors.helpers;

import com.valvanor.ludo.actors.Token;

public interface TokenAnimationListener {

    void onTokenAnimationStart(Token token, int step, Token.Position position);

    void onTokenAnimationEnd(Token token, int step, boolean reachedHome, Token.Position position);
}
