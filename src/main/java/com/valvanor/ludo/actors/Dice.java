package com.valvanor.ludo.actors;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.valvanor.ludo.Ludo;
import com.valvanor.ludo.PreferenceManager;
import com.valvanor.ludo.accessor.ActorAccessor;
import com.valvanor.ludo.actors.helpers.DiceAnimationListener;
import com.valvanor.ludo.screens.PlayingScreen;
import com.valvanor.ludo.screens.PlayingScreen.PlayerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * One player's dice: plays the roll animation, draws the value, then enables or auto-moves that
 * player's tokens.
 */
public class Dice extends Group {

	private final Ludo ludo;

	// tokens belongs to this dice
	private final Token[] tokens;

	private final PlayingScreen playingScreen;
	private final DiceAnimationListener animationListener;

	private final Image imgBackground, imgDice;

	// animation variables
	private float stateTime = 0.0f;
	private final Animation<TextureRegion> animation;
	private boolean isAnimationFinished = true;
	private int generatedNumber = 1;

	// random number generation
	private int missedSix = 0;
	private final int RAN_MIN_SIX = 2;
	private final int RAN_MAX_SIX = 4;
	private int maxSixTries;
	private final Random random;

	private final TextureAtlas atlas;

	// indicate whether dice is ready to roll
	private boolean isEnabled = false;

	private int consecutiveSixes = 0;

	private final PlayerType playerType;

	// interfaces & classes
	
	class TokenComparator implements Comparator<Token> {

		@Override
		public int compare(Token token, Token otherToken) {
			if (token.getCursorPosition() < otherToken.getCursorPosition()) {
				return 1;
			} else {
				return -1;
			}
		}

	}

	private Dice(final TextureAtlas atlas, final Token[] tokens,
			final PlayingScreen playingScreen,
			final DiceAnimationListener animationListener,
			final PlayerType playerType) {
		ludo = (Ludo) Gdx.app.getApplicationListener();
		this.atlas = atlas;
		this.tokens = tokens;
		this.playingScreen = playingScreen;
		this.animationListener = animationListener;
		this.playerType = playerType;

		final Array<TextureRegion> animationFrames = new Array<TextureRegion>();
		// 34 frames: all 24, then the first 10 again. At 0.02s each the roll takes 0.68s.
		for (int i = 1; i <= 24; i++) {
			animationFrames.add(this.atlas.findRegion("dice_anim", i));
		}
		for (int i = 1; i <= 10; i++) {
			animationFrames.add(this.atlas.findRegion("dice_anim", i));
		}
		animation = new Animation<TextureRegion>(0.02f, animationFrames);

		// Starts past the end so no roll animation plays before the first click.
		stateTime = 2.0f * animation.getAnimationDuration();

		// initialize random
		random = new Random();
		// Sets how many non-six rolls are allowed with every token at home before a six is forced:
		// 3 or 4 here, as nextInt(2) gives 0 or 1.
		maxSixTries = RAN_MIN_SIX + random.nextInt(RAN_MAX_SIX - RAN_MIN_SIX)
				+ 1;

		imgBackground = new Image(atlas.findRegion("dice_bg"));
		imgDice = new Image(animation.getKeyFrame(0));

		super.addActor(imgBackground);
		super.addActor(imgDice);

		// position imgDice onto imgBackground
		imgDice.setPosition(
				(imgBackground.getWidth() - imgDice.getWidth()) / 2f,
				(imgBackground.getHeight() - imgDice.getHeight()) / 2f);
		imgDice.setOrigin(imgDice.getWidth() / 2f, imgDice.getHeight() / 2f);

		// Only a real player gets touch input; a computer dice is rolled through autoDiceTurn.
		if (this.playerType == PlayerType.REAL) {
			addClickListener();
		}
	}

	public Dice(final TextureAtlas atlas, final Token[] tokens,
			final PlayingScreen playingScreen, final PlayerType playerType) {
		// The screen doubles as the animation listener.
		this(atlas, tokens, playingScreen, playingScreen, playerType);
		
	}
	
	private void addClickListener() {
		imgDice.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				boolean result=false;
				// Taps are ignored mid-roll or while disabled; returning false also means touchUp
				// is not delivered for that touch.
				if(isAnimationFinished && isEnabled) {
					if(animationListener!=null) {
						animationListener.onDiceClick(tokens[0].position);
					}
					result= super.touchDown(event, x, y, pointer, button);
				}
				return result;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				// disable dice
				isEnabled=false;
				startAnimation();
			}
		});
	}
	
	/**
	 * Returns true for an empty tokens array.
	 */
	private boolean allTokensAreInHome() {
		for (int i = 0; i < tokens.length; i++) {
			if (!tokens[i].isInHome()) {
				// as soon as non-home token found, stop loop
				return false;
			}
		}
		// will reach here only when all tokens are in home
		return true;

	}

	/**
	 * enable tokens as per player, based on different states<br>
	 * if no token can move, totalSix=0 means cannot roll again <br>
	 * else can roll again<br>
	 * else choose intelligently which token to move<br>
	 * if only one token can move better way is to auto select that token
	 */
	private int enableTokens() {
		// Returns 0 if nothing can move, a negative count if a move was made automatically, and a
		// positive count if the player must pick.
		int totalSix = 0;
		boolean isAllTokenAtSamePlace = true;
		ArrayList<Token> canMoveTokens = new ArrayList<Token>();
		int movableCount = 0;

		for (Token token : tokens) {
			if (token.canMove()) {
				// movableCount becomes 1 once a second movable token is seen, so the auto-move
				// branch below can also apply when several movable tokens share one place.
				if (isAllTokenAtSamePlace && canMoveTokens.size() > 0) {
					isAllTokenAtSamePlace = canMoveTokens.get(
							canMoveTokens.size() - 1).isAtSamePlace(token);
					movableCount = 1;
				}
				canMoveTokens.add(token);
			} else {
				// Tokens that cannot move are disabled now, so they cannot be tapped later.
				token.setEnabled(false);
			}
		}

		//  No token
		if (canMoveTokens.size() == 0) {
			// no token
		} 
		//  Only one token
		else if(canMoveTokens.size() == 1 || (movableCount != 0 && isAllTokenAtSamePlace)) {
			// auto move
			totalSix = -canMoveTokens.size();
			// auto move
			canMoveTokens.get(0).autoMoveToken();
		} 
		// tokens at different place
		else {
			if (canMoveTokens.size() > 0) {
				if (playerType == PlayerType.COMPUTER) {
					// auto move
					smartTokenMove(canMoveTokens);
					totalSix = -canMoveTokens.size();
				} else if (playerType == PlayerType.REAL) {
					// player will require to move token on it's own
					for (int i = 0; i < canMoveTokens.size(); i++) {
						canMoveTokens.get(i).setEnabled(true);
						canMoveTokens.get(i).startRingAnim();
					}
					totalSix = canMoveTokens.size();
				}
			}
		}

		return totalSix;
	}

	/**
	 * With every token at home, a six is forced once missedSix reaches maxSixTries; any six resets
	 * the count and the limit is drawn again.
	 */
	private synchronized int getRandomValue() {
		if (allTokensAreInHome()) {
			if (missedSix == maxSixTries) {
				generatedNumber = 6;
				maxSixTries = RAN_MIN_SIX
						+ random.nextInt(RAN_MAX_SIX - RAN_MIN_SIX) + 1;
			} else {
				generatedNumber = 1 + random.nextInt(6);
				if (generatedNumber != 6) {
					missedSix++;
				} else {
					missedSix = 0;
				}
			}
		} else {
			// Once a token is out, plain uniform 1 to 6 rolls are used.
			missedSix = 0;
			generatedNumber = 1 + random.nextInt(6);
		}

		return generatedNumber;
	}

	/**
	 * determines total number of tokens in home and on board
	 * 
	 * @return true if a token should be moved out of home
	 */
	private boolean shouldMoveOut() {
		int endedToken = 0;
		int insideHomeToken = 0;
		int onStartingPointToken = 0;

		boolean result = false;

		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].isInHome()) {
				insideHomeToken++;
			} else if (tokens[i].isAtStart()) {
				onStartingPointToken++;
			} else if (tokens[i].isEnded()) {
				endedToken++;
			}
		}

		// Only moves a token out when more than one is at home, and with few playable tokens or
		// fewer than two waiting on the start square.
		if (insideHomeToken > 1) {
			// Assumes four tokens per player.
			int totalPlayableToken = 4 - endedToken;
			if (totalPlayableToken <= 2) {
				result = true;
			} else if (totalPlayableToken - insideHomeToken < 3
					&& onStartingPointToken < 2) {
				result = true;
			}
		}
		return result;
	}

	private void smartTokenMove(ArrayList<Token> tokens) {
		// routine 1 : is enemy following any of token : a token which is in safe
		// path
		/** list of tokens which is in risk */
		ArrayList<Token> enemyFollowingTokens = new ArrayList<Token>();
		for (int i = 0; i < tokens.size(); i++) {
			if (!tokens.get(i).isInHome()
					&& !tokens.get(i).isInNonHitArea()
					&& tokens.get(i).isEnemyFollowing(
							generatedNumber == 6 ? 2 : 6)) {
				/**
				 * if enemy in path with in hit range, and not in path must move
				 * it
				 */
				if (!tokens.get(i).isEnemyInPath(getDiceValue())) {
					enemyFollowingTokens.add(tokens.get(i));
					// token will consider as on risk only if enemy not going
					// to hit in this move
				}
			}
		}

		if (enemyFollowingTokens.size() > 0) {

			// This sorts the movable list, not enemyFollowingTokens, so the first at-risk token is
			// whichever was added first.
			Collections.sort(tokens, new TokenComparator());

			boolean willMove = true;
			// check for safe path to move out in case dice number is 6
			if (generatedNumber == 6
					&& enemyFollowingTokens.get(0).getTokensInHome().size() > 0) {
				for (int ef = 0; ef < enemyFollowingTokens.size(); ef++) {
					// pretend enemy will roll 9
					if (!enemyFollowingTokens.get(ef).isEnemyInPath(9)) {
						enemyFollowingTokens.get(ef).autoMoveToken();
						return;
					}
					// no safe path so far, fall back to the other routines
					willMove = false;
				}
			}
			if (willMove) {
				enemyFollowingTokens.get(0).autoMoveToken();
				return;
			}
		}

		if (generatedNumber == 6) {
			// smart routine for number 6
			// routine 1 : shouldMoveOut(), based on min grouping of token in
			// home and on board
			if (shouldMoveOut())
				for (int i = 0; i < tokens.size(); i++) {
					// A cursor position of -1 is the token still at home.
					if (tokens.get(i).getCursorPosition() == -1) {
						// auto move
						tokens.get(i).autoMoveToken();
						
						return;
					}
				}

		}

		// Next in priority: the first token able to hit an enemy with this roll.
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).canHitAfterMove(getDiceValue())) {
				tokens.get(i).autoMoveToken();
				return;
			}
		}

		// auto move
		// routine : fetch next least risk prone or always first token
		Collections.sort(tokens, new TokenComparator());
		ArrayList<Token> toksInMidLine = new ArrayList<Token>();
		ArrayList<Token> toksWhichWillEnd = new ArrayList<Token>();
		ArrayList<Token> toksEnemyInPath = new ArrayList<Token>();
		ArrayList<Token> toksOthers = new ArrayList<Token>();

		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).willEndOnSeek(getDiceValue())) {
				toksWhichWillEnd.add(tokens.get(i));
				continue;
			}
			if (tokens.get(i).isInMidLine()) {
				toksInMidLine.add(tokens.get(i));
				continue;
			}
			if (tokens.get(i).isEnemyInPath(4)) {
				toksEnemyInPath.add(tokens.get(i));
				continue;
			}
			toksOthers.add(tokens.get(i));
		}

		// Final order: enemy ahead on a six, then a token that will finish, then others, then
		// mid-line tokens, then the token furthest along.
		if (toksEnemyInPath.size() > 0 && getDiceValue() == 6) {
			toksEnemyInPath.get(0).autoMoveToken();
		} else if (toksWhichWillEnd.size() > 0) {
			toksWhichWillEnd.get(0).autoMoveToken();
		} else if (toksOthers.size() > 0) {
			toksOthers.get(0).autoMoveToken();
		} else if (toksInMidLine.size() > 0) {
			toksInMidLine.get(0).autoMoveToken();
		} else {
			tokens.get(0).autoMoveToken();
		}

	}

	private void startAnimation() {
		if (PreferenceManager.getInstance().getSound()) {
			playingScreen.rollDice.play();
		}
		isAnimationFinished = false;
		// Restarting from frame 0 lets act() run the frames; the scale tween takes the same total
		// length.
		stateTime = 0;

		Timeline timeline = Timeline.createSequence();

		Tween tween1 = Tween.to(imgDice, ActorAccessor.TWEEN_SCALE,
				animation.getAnimationDuration() / 2.0f).target(1.2f, 1.2f)
				.ease(Linear.INOUT);

		Tween tween2 = Tween.to(imgDice, ActorAccessor.TWEEN_SCALE,
				animation.getAnimationDuration() / 2.0f).target(1f, 1f)
				.ease(Linear.INOUT);

		timeline.push(tween1);
		timeline.push(tween2);
		timeline.start(playingScreen.tweenManager);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (!isAnimationFinished) {

			((TextureRegionDrawable) imgDice.getDrawable())
					.setRegion(animation.getKeyFrame(
							(stateTime += delta), false));

			// The value is rolled only when the frames finish, so it is never drawn mid-roll.
			if (animation.isAnimationFinished(stateTime)) {
				isAnimationFinished = true;
				if (getRandomValue() == 6) {
					consecutiveSixes++;
				} else {
					consecutiveSixes = 0;
				}
				// A third six in a row ends the turn with no token moves, passing true to the
				// listener, and starts the count again for the next turn.
				if (consecutiveSixes == 3) {
					consecutiveSixes = 0;
					if (animationListener != null) {
						animationListener.onDiceAnimationEnd(getDiceValue(),
								true, tokens[0].position);
					}
				} else {

					int result = enableTokens();

					if (animationListener != null)
						animationListener.onDiceAnimationEnd(getDiceValue(),
								result == 0,
								tokens[0].position);
				}
			}

		} else {
			((TextureRegionDrawable) imgDice.getDrawable())
					.setRegion(this.atlas.findRegion("dice", getDiceValue()));
		}
	}

	public void autoDiceTurn() {
		startAnimation();
	}

	public synchronized int getDiceValue() {
		return generatedNumber;
	}

	@Override
	public float getHeight() {
		return this.imgBackground.getHeight();
	}

	@Override
	public float getWidth() {
		return this.imgBackground.getWidth();
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

}
