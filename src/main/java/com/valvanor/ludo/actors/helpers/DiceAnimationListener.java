/*
 * Callbacks for dice: one reports a finished roll with its value, whether the turn passes and a
 * position, the other a dice click.
 */
package com.valvanor.ludo.actors.helpers;

import com.valvanor.ludo.actors.Token;

public interface DiceAnimationListener {

    void onDiceAnimationEnd(int value, boolean passTurn, Token.Position position);

    void onDiceClick(Token.Position position);
}
