/*
 * Runs one Ludo match for two, three or four seats: it builds the board, dice, arrows, tokens and
 * the exit and winner dialogs, then drives turns through callbacks from the dice and tokens. The
 * constructor takes assets that are already loaded and fills playerTypes for each seat, and show
 * creates the actors and schedules the first setTurn. setTurn gives a seat either the human path
 * (an arrow and an enabled die) or the computer path (a timed autoDiceTurn), and it skips seats
 * marked NONE. The dice and token callbacks then pass the turn on, grant another roll or record a
 * finished seat. currentTurn, playerTypes, winnerPositions and the single timer are the shared
 * state that all these steps read and change.
 */
package com.valvanor.ludo.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valvanor.ludo.Ludo;
import com.valvanor.ludo.PreferenceManager;
import com.valvanor.ludo.TimerTask;
import com.valvanor.ludo.accessor.ActorAccessor;
import com.valvanor.ludo.actors.Arrow;
import com.valvanor.ludo.actors.Board;
import com.valvanor.ludo.actors.Dice;
import com.valvanor.ludo.actors.Token;
import com.valvanor.ludo.actors.helpers.AnimatingClickListener;
import com.valvanor.ludo.actors.helpers.DiceAnimationListener;
import com.valvanor.ludo.actors.helpers.TokenAnimationListener;
import com.valvanor.ludo.screens.loaders.DashboardLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both animation listener interfaces, and each Dice and Token is built with this screen
 * as an argument, so every turn change flows back through the callbacks below.
 */
public class PlayingScreen extends GameScreen implements DiceAnimationListener, TokenAnimationListener
{
    /**
     * Cast of the running application listener; it is used only to show ads when leaving and to
     * read the banner height that offsets the winner popup.
     */
    private final Ludo ludo = (Ludo) Gdx.app.getApplicationListener();
    /**
     * The single pending delayed action: the first turn, a computer roll or a passed turn.
     * onDiceAnimationEnd and setComputerTurn cancel it before replacing it. onBackPressed cancels
     * it when opening the exit dialog and resumes it when closing it.
     */
    private TimerTask timer;
    /**
     * Seat count chosen by the caller; the constructor, show, hitAndCombineToken, releaseToken,
     * getLostTextureRegion and showWinnerPopup each branch on the values 2, 3 and 4.
     */
    public final int player;
    /**
     * When true, every seat in play other than BOTTOM becomes COMPUTER; when false those seats are
     * REAL, so all players share one device.
     */
    private final boolean computer;
    private final AssetManager assetManager;
    private final TextureAtlas atlas;
    private final TextureAtlas commonAtlas;
    private final Skin skin;
    private final Skin commonSkin;
    private Image background;
    private Board board;
    private Image bottomUser, topUser, leftUser, rightUser, imgWinnerCrown;
    private Dice diceBottom, diceLeft, diceRight, diceTop;
    private Arrow arrowBottom, arrowLeft, arrowRight, arrowTop;
    private Dialog dlgExitPlay, dlgWinner;
    private Label lblExitTitle, lblExitMessage;
    private CheckBox chkSound, chkMusic;
    private Image imgBack, imgExitNo, imgExitYes;
    /**
     * Seat type per position. NONE marks a seat that is not in play or has already finished all
     * four tokens, and setTurn skips every NONE seat.
     */
    private HashMap<Token.Position, PlayerType> playerTypes = new HashMap<Token.Position, PlayerType>();
    /**
     * Seats in finishing order. The first gets the crown, and the winner popup reads entries 0 to
     * player - 2, so with four seats it expects three entries.
     */
    private ArrayList<Token.Position> winnerPositions = new ArrayList<Token.Position>();
    /**
     * Each array has four slots. initializeToken fills only the seats in play, so the arrays of
     * unused seats stay full of nulls, which is why disableTokens checks for null.
     */
    public Token[] tokenBottom = new Token[4], tokenLeft = new Token[4], tokenTop = new Token[4], tokenRight = new Token[4];
    /**
     * Starts at BOTTOM; the first setTurn runs from the timer created at the end of show.
     */
    private Token.Position currentTurn = Token.Position.BOTTOM;
    /**
     * Fetched in the constructor and unloaded in disposeScreen; every play call in this class is
     * gated on the sound preference.
     */
    private Sound safePlace, reachedHome, tokenKill, userTurn;
    public Sound rollDice, tokenMove;

    /**
     * Advanced every frame in render before the stage is drawn, and handed to the back button's
     * AnimatingClickListener.
     */
    public TweenManager tweenManager;

    /**
     * REAL seats get an arrow and a clickable die, COMPUTER seats are rolled by a timer, and NONE
     * seats are skipped.
     */
    public enum PlayerType
    {
        REAL, COMPUTER, NONE
    }

    /**
     * Offset of the winner crown from the board's lower-left corner for each seat; only the first
     * finisher uses it. For example, a BOTTOM winner gets the crown at board x + 69, board y + 84.
     */
    private static final HashMap<Token.Position, Float[]> crownPosition = new HashMap<Token.Position, Float[]>();
    static
    {
        crownPosition.put(Token.Position.BOTTOM, new Float[]{69.0f, 84.0f});
        crownPosition.put(Token.Position.LEFT, new Float[]{67.0f, 476.0f});
        crownPosition.put(Token.Position.TOP, new Float[]{457.0f, 476.0f});
        crownPosition.put(Token.Position.RIGHT, new Float[]{457.0f, 84.0f});
    }

    /**
     * Reads atlases, skins and sounds through AssetManager.get, which in libGDX throws if an asset
     * is not already loaded, so they must be loaded before this screen is built. Actors are
     * created in show, not here.
     */
    public PlayingScreen(AssetManager assetManager, int player, boolean computer)
    {
        this.assetManager = assetManager;
        this.player = player;
        this.computer = computer;

        commonAtlas = assetManager.get("textures/common", TextureAtlas.class);
        commonSkin = assetManager.get("skin/common.json", Skin.class);
        atlas = this.assetManager.get("textures/playing/playing", TextureAtlas.class);
        skin = this.assetManager.get("skin/playing/playing-skin.json", Skin.class);

        rollDice = assetManager.get("sounds/roll_dice.mp3", Sound.class);
        safePlace = assetManager.get("sounds/safe_place.mp3", Sound.class);
        reachedHome = assetManager.get("sounds/reach_home.mp3", Sound.class);
        tokenKill = assetManager.get("sounds/token_kill.mp3", Sound.class);
        tokenMove = assetManager.get("sounds/token_move.mp3", Sound.class);
        userTurn = assetManager.get("sounds/userturn.ogg", Sound.class);

        tweenManager = new TweenManager();

        // BOTTOM is always the human seat; the helpers below fill the other three positions, so
        // every seat has an entry before setTurn reads it.
        playerTypes.put(Token.Position.BOTTOM, PlayerType.REAL);

        // Any count other than 2 or 3 gets the four-seat types here.
        switch(this.player)
        {
            case 2:
                twoPlayers();
                break;

            case 3:
                threePlayers();
                break;

            case 4:
                fourPlayers();
                break;
            default:
                fourPlayers();
                break;
        }
    }

    /**
     * dispose runs before the dashboard loader is set, so this screen's assets are unloaded from
     * the shared AssetManager first.
     */
    private void backToDashboard()
    {
        ludo.showAppropriateAds();
        hide();
        dispose();
        setScreen(new DashboardLoader());
    }

    private void clearAnimation(Arrow... arrows)
    {
        for(Arrow arrow : arrows)
            arrow.stopAnimation();
    }

    private void disableDice(Dice... dice)
    {
        for(Dice die : dice)
            die.setEnabled(false);
    }

    /**
     * Null slots belong to seats whose tokens were never created in show.
     */
    private void disableTokens(Token[]... tokens)
    {
        for(Token[] specificTokens : tokens)
            for(Token token : specificTokens)
                if(token != null)
                    token.setEnabled(false);
    }

    /**
     * All three other seats are in play, each COMPUTER or REAL according to the computer flag.
     */
    private void fourPlayers()
    {
        playerTypes.put(Token.Position.LEFT, computer ? PlayerType.COMPUTER : PlayerType.REAL);
        playerTypes.put(Token.Position.TOP, computer ? PlayerType.COMPUTER : PlayerType.REAL);
        playerTypes.put(Token.Position.RIGHT, computer ? PlayerType.COMPUTER : PlayerType.REAL);
    }

    /**
     * Adds each entry of forTokens that shares atToken's place and whose canMove is true, in index
     * order; dispatchSameToken then moves only the first one found.
     */
    private void getDispatchToken(Token atToken, Token[] forTokens, ArrayList<Token> tokens)
    {
        for(int i = 0; i < forTokens.length; i++)
            if(atToken.isAtSamePlace(forTokens[i]) && forTokens[i].canMove())
                tokens.add(forTokens[i]);
    }

    /**
     * Releases only the assets this screen uses itself; the common atlas and skin stay loaded. The
     * crackers texture is loaded only when the winner popup appears, hence the isLoaded check
     * before unloading it.
     */
    @Override
    protected void disposeScreen()
    {
        skin.dispose();
        atlas.dispose();

        assetManager.unload("skin/playing/playing-skin.json");
        assetManager.unload("textures/playing/playing");

        if(assetManager.isLoaded("textures/playing/crackers.png"))
            assetManager.unload("textures/playing/crackers.png");

        assetManager.unload("sounds/roll_dice.mp3");
        assetManager.unload("sounds/safe_place.mp3");
        assetManager.unload("sounds/reach_home.mp3");
        assetManager.unload("sounds/token_kill.mp3");
        assetManager.unload("sounds/token_move.mp3");
        assetManager.unload("sounds/userturn.ogg");
    }

    /**
     * Does nothing while the winner dialog is on stage. Otherwise it toggles the exit dialog:
     * opening it calls cancel on the pending timer, and closing it calls resume on that timer.
     */
    @Override
    protected void onBackPressed()
    {
        if(dlgWinner.getParent() == null)
        {
            if(dlgExitPlay.getParent() != null)
            {
                dlgExitPlay.hide();

                if(timer != null)
                {
                    timer.resume();
                }
            }
            else
            {
                if(timer != null)
                {
                    timer.cancel();
                }

                dlgExitPlay.show(getStage());
            }
        }
    }

    /**
     * Returns the colour of the seat that did not finish by checking seats in the order BOTTOM,
     * LEFT, TOP, RIGHT and taking the first one missing from winnerPositions. Example with three
     * seats and winners [LEFT, BOTTOM]: BOTTOM and LEFT are present, so the red TOP token is
     * returned.
     */
    private TextureRegion getLostTextureRegion()
    {
        TextureRegion region;
        if(player == 4)
        {
            if(!winnerPositions.contains(Token.Position.BOTTOM))
                region = atlas.findRegion("token_yellow");
            else if(!winnerPositions.contains(Token.Position.LEFT))
                region = atlas.findRegion("token_green");
            else if(!winnerPositions.contains(Token.Position.TOP))
                region = atlas.findRegion("token_red");
            else
                region = atlas.findRegion("token_blue");
        }
        else if(player == 3)
        {
            if(!winnerPositions.contains(Token.Position.BOTTOM))
                region = atlas.findRegion("token_yellow");
            else if(!winnerPositions.contains(Token.Position.LEFT))
                region = atlas.findRegion("token_green");
            else
                region = atlas.findRegion("token_red");
        }
        else
        {
            // The two seats are BOTTOM and TOP, so only those two colours can result.
            if(!winnerPositions.contains(Token.Position.BOTTOM))
                region = atlas.findRegion("token_yellow");
            else
                region = atlas.findRegion("token_red");
        }

        return region;
    }

    /**
     * Fixed colour per seat: BOTTOM yellow, LEFT green, TOP red, and RIGHT blue through the
     * default branch. These are the same pairs show uses when creating the tokens.
     */
    private TextureRegion getTextureRegion(Token.Position position)
    {
        TextureRegion region;
        switch(position)
        {
            case BOTTOM:
                region = atlas.findRegion("token_yellow");
                break;

            case LEFT:
                region = atlas.findRegion("token_green");
                break;

            case TOP:
                region = atlas.findRegion("token_red");
                break;

            default:
                region = atlas.findRegion("token_blue");
                break;
        }
        return region;
    }

    /**
     * Compares the moved token with every token of the seats in play. Any token it can hit is sent
     * home, and any other token at the same place is collected. If at least one token was
     * collected, the moved token is added and the group is combined. Returns whether anything was
     * hit; a token still in home changes nothing and returns false.
     */
    private boolean hitAndCombineToken(Token token)
    {
        boolean hit = false;

        if(!token.isInHome())
        {
            ArrayList<Token> tokens = new ArrayList<Token>();
            // This placeholder is replaced by the branch matching player; the two-seat list is
            // BOTTOM and TOP.
            Token[][] allTokens = new Token[player][];
            if(player == 2)
                allTokens = new Token[][]{tokenBottom, tokenTop};
            else if(player == 3)
                allTokens = new Token[][]{tokenBottom, tokenLeft, tokenTop};
            else if(player == 4)
                allTokens = new Token[][]{tokenBottom, tokenLeft, tokenTop, tokenRight};

            for(int i = 0; i < allTokens.length; i++)
                for(int j = 0; j < allTokens[i].length; j++)
                    if(token.canHit(allTokens[i][j]))
                    {
                        // A hit token goes home instead of being collected, so it never joins the
                        // combined group.
                        allTokens[i][j].backToHome();
                        hit = true;
                    }
                    else if(token.isAtSamePlace(allTokens[i][j]))
                        tokens.add(allTokens[i][j]);

            // Combining is skipped when nothing else shares the place.
            if(tokens.size() > 0)
            {
                tokens.add(token);
                token.combineToken(tokens);
            }
        }

        return hit;
    }

    /**
     * Each token gets the shared seat array, the seat's die, this screen, its seat and index, and
     * a flag that is true only for REAL seats. Tokens are added to the board group rather than the
     * stage, and they start disabled until a turn enables them.
     */
    private void initializeToken(Token[] tokens, TextureRegion token, TextureAtlas atlas, Dice dice, Token.Position position)
    {
        for(int i = 0; i < tokens.length; i++)
        {
            tokens[i] = new Token(token, atlas, dice, tokens, this, position, i, playerTypes.get(position) == PlayerType.REAL);
            board.addActor(tokens[i]);
            tokens[i].setEnabled(false);
        }
    }

    /**
     * Checks only the seat in currentTurn, not the position passed to the token callback. The
     * result is true when all four of that seat's tokens report isEnded.
     */
    private boolean isGameComplete()
    {
        boolean gameComplete = true;
        switch(currentTurn)
        {
            case BOTTOM:
                if(!(tokenBottom[0].isEnded() && tokenBottom[1].isEnded() && tokenBottom[2].isEnded() && tokenBottom[3].isEnded()))
                    gameComplete = false;
                break;

            case LEFT:
                if(!(tokenLeft[0].isEnded() && tokenLeft[1].isEnded() && tokenLeft[2].isEnded() && tokenLeft[3].isEnded()))
                    gameComplete = false;
                break;

            case RIGHT:
                if(!(tokenRight[0].isEnded() && tokenRight[1].isEnded() && tokenRight[2].isEnded() && tokenRight[3].isEnded()))
                    gameComplete = false;
                break;

            case TOP:
                if(!(tokenTop[0].isEnded() && tokenTop[1].isEnded() && tokenTop[2].isEnded() && tokenTop[3].isEnded()))
                    gameComplete = false;
                break;

            default:
                gameComplete = false;
        }

        return gameComplete;
    }

    /**
     * Acts only when passTurn is true: it cancels the pending timer and schedules switchTurn for
     * the rolling seat one second later. The last argument is true only when the exit dialog is
     * not on stage. When passTurn is false this method changes nothing.
     */
    @Override
    public void onDiceAnimationEnd(final int diceValue, boolean passTurn, final Token.Position position)
    {
        if(passTurn)
        {
            if(timer != null)
            {
                timer.cancel();
            }

            timer = new TimerTask(new TimerTask.Task()
            {
                @Override
                public void run()
                {
                    switchTurn(position);
                }
            }, 1f, dlgExitPlay.getParent() == null);
        }
    }

    /**
     * Hides and stops the arrow of the seat in currentTurn once its die is clicked; the position
     * argument is not used.
     */
    @Override
    public void onDiceClick(Token.Position position)
    {
        switch(currentTurn)
        {
            case BOTTOM:
                removeActors(arrowBottom);
                clearAnimation(arrowBottom);
                break;

            case LEFT:
                removeActors(arrowLeft);
                clearAnimation(arrowLeft);
                break;

            case RIGHT:
                removeActors(arrowRight);
                clearAnimation(arrowRight);
                break;

            case TOP:
                removeActors(arrowTop);
                clearAnimation(arrowTop);
                break;
        }
    }

    /**
     * The reachedHome parameter hides the Sound field of the same name, so the field is reached
     * through this. Sounds play first, then the finish check runs, then the hit check. A finished
     * seat is recorded, marked NONE and passed on. With no hit, a roll other than 6 that did not
     * reach home passes the turn, while a 6 or reaching home calls setTurn with currentTurn
     * unchanged, giving the same seat another roll. After a hit, this method only plays the kill
     * sound and does not change the turn.
     */
    @Override
    public void onTokenAnimationEnd(Token token, int diceValue, boolean reachedHome, Token.Position position)
    {
        if(reachedHome)
        {
            if(PreferenceManager.getInstance().getSound())
                this.reachedHome.play();
        }
        else
        {
            if(token.isTokenSafe())
            {
                if(PreferenceManager.getInstance().getSound())
                    safePlace.play();
            }
        }

        if(isGameComplete())
        {
            winnerPositions.add(position);
            // Only the first finisher gets the crown, placed relative to the board's current
            // position.
            if(winnerPositions.size() == 1)
            {
                Float[] crownOffset = crownPosition.get(winnerPositions.get(0));
                imgWinnerCrown.setPosition(board.getX() + crownOffset[0], board.getY() + crownOffset[1]);
                addActor(imgWinnerCrown);
            }
            // Marking the current seat NONE lets setTurn skip it and lets its all-others-NONE
            // check end the game.
            playerTypes.put(currentTurn, PlayerType.NONE);
            switchTurn(position);
        }
        else if(!hitAndCombineToken(token))
        {
            // Example: a roll of 3 with no hit that did not reach home calls switchTurn; a roll of
            // 6 with the same outcome keeps the seat.
            if(diceValue != 6 && !reachedHome)
                switchTurn(position);
            else
                setTurn();
        }
        else if(PreferenceManager.getInstance().getSound())
        {
            tokenKill.play();
        }
    }

    /**
     * Before a token leaves its square, releaseToken regroups the tokens that shared that square.
     */
    @Override
    public void onTokenAnimationStart(Token token, int diceValue, Token.Position position)
    {
        releaseToken(token);
    }

    @Override
    public void render(float delta)
    {
        // Tweens are advanced before super.render, so animated actors show their updated values
        // this frame.
        tweenManager.update(delta);

        super.render(delta);
    }

    /**
     * Must run after show, which creates these actors. Centers the board in the world, then places
     * the seat boxes off its corners, 20 units in from the side edges: yellow bottom-left and blue
     * bottom-right 5 units below, green top-left and red top-right 5 units above. Dice sit beside
     * each box on the side facing the middle, and arrows sit 10 units further toward the middle.
     * Example: a world width of 1080 and a board width of 1000 put the board at x = 40.
     */
    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);

        float worldWidth = getViewport().getWorldWidth();
        float worldHeight = getViewport().getWorldHeight();

        board.setPosition((worldWidth - board.getWidth()) / 2, (worldHeight - board.getHeight()) / 2);

        bottomUser.setPosition(board.getX() + 20, board.getY() - bottomUser.getHeight() - 5);
        // The right box takes its y from the bottom box's height, so both lower boxes share one
        // row.
        rightUser.setPosition(board.getX() + board.getWidth() - rightUser.getWidth() - 20, board.getY() - bottomUser.getHeight() - 5);
        topUser.setPosition(board.getX() + board.getWidth() - topUser.getWidth() - 20, board.getY() + board.getHeight() + 5);
        leftUser.setPosition(board.getX() + 20, board.getY() + board.getHeight() + 5);

        diceBottom.setPosition(bottomUser.getX() + bottomUser.getWidth(), bottomUser.getY() + (bottomUser.getHeight() - diceBottom.getHeight()) / 2);
        diceLeft.setPosition(leftUser.getX() + leftUser.getWidth(), leftUser.getY() + (leftUser.getHeight() - diceLeft.getHeight()) / 2);
        diceRight.setPosition(rightUser.getX() - diceRight.getWidth(), rightUser.getY() + (rightUser.getHeight() - diceRight.getHeight()) / 2);
        diceTop.setPosition(topUser.getX() - diceTop.getWidth(), topUser.getY() + (topUser.getHeight() - diceTop.getHeight()) / 2 );

        arrowBottom.setPosition(diceBottom.getX() + 10 + diceBottom.getWidth(), diceBottom.getY() + (diceBottom.getHeight() - arrowBottom.getHeight()) / 2);
        arrowLeft.setPosition(diceLeft.getX() + 10 + diceLeft.getWidth(), diceLeft.getY() + (diceLeft.getHeight() - arrowLeft.getHeight()) / 2);
        arrowRight.setPosition(diceRight.getX() - arrowRight.getWidth() - 10, diceRight.getY() + (diceRight.getHeight() - arrowRight.getHeight()) / 2);
        arrowTop.setPosition(diceTop.getX() - arrowTop.getWidth() - 10, diceTop.getY() + (diceTop.getHeight() - arrowTop.getHeight()) / 2 );

        // The back button is pinned 20 units from the world's top-left corner, whatever the board
        // position.
        imgBack.setPosition(20, worldHeight - imgBack.getHeight() - 20);
    }

    private void removeActors(Actor... actors)
    {
        for(Actor actor : actors)
            actor.remove();
    }

    /**
     * Gathers every token from all seats in play that sits at fromToken's place. With exactly one
     * found, it is passed to releaseToken; with more, the list is combined again so the tokens
     * left behind stay grouped.
     */
    private void releaseToken(Token fromToken)
    {
        ArrayList<Token> tokens = new ArrayList<Token>();
        Token[][] allTokens = new Token[player][];
        if(player == 2)
            allTokens = new Token[][]{tokenBottom, tokenTop};
        else if(player == 3)
            allTokens = new Token[][]{tokenBottom, tokenLeft, tokenTop};
        else if(player == 4)
            allTokens = new Token[][]{tokenBottom, tokenLeft, tokenTop, tokenRight};

        for(int i = 0; i < allTokens.length; i++)
            for(int j = 0; j < allTokens[i].length; j++)
                if(fromToken.isAtSamePlace(allTokens[i][j]))
                    tokens.add(allTokens[i][j]);

        if(tokens.size() == 1)
            fromToken.releaseToken(tokens);
        else
            fromToken.combineToken(tokens);
    }

    /**
     * Sets the computer turn.
     * @param dice the current user dice
     * @param otherDice the other player's dice
     * @param otherTokens the other player's tokens
     */
    private void setComputerTurn(final Dice dice, Dice[] otherDice, Token[][] otherTokens)
    {
        // This seat's die is shown but never enabled, so it rolls only from the timer. The other
        // dice are removed from the stage, and the other seats' tokens and dice are disabled.
        addActor(dice);
        removeActors(otherDice);
        disableTokens(otherTokens);
        disableDice(otherDice);

        if(timer != null)
        {
            timer.cancel();
        }

        // Rolls automatically half a second later; the last argument is true only when the exit
        // dialog is not on stage.
        timer = new TimerTask(new TimerTask.Task()
        {
            @Override
            public void run()
            {
                dice.autoDiceTurn();
            }
        }, 0.5f, dlgExitPlay.getParent() == null);
    }

    /**
     * Sets the user turn.
     * @param dice the current user dice
     * @param arrow the arrow started animating for user dice
     * @param otherDice the other player's dice
     * @param otherTokens the other player's tokens
     */
    private void setRealUserTurn(Dice dice, Arrow arrow, Dice[] otherDice, Token[][] otherTokens)
    {
        if(PreferenceManager.getInstance().getSound())
            userTurn.play();

        // Actors added to a libGDX stage are drawn after those already there, which is why an open
        // exit dialog is brought back to the front below.
        addActor(dice);
        addActor(arrow);
        removeActors(otherDice);
        disableTokens(otherTokens);
        disableDice(otherDice);
        // The arrow keeps animating until onDiceClick removes and stops it.
        arrow.startAnimation();
        dice.setEnabled(true);

        if(dlgExitPlay.getParent() != null)
            dlgExitPlay.toFront();
    }

    /**
     * Sets the game turn.
     */
    private void setTurn()
    {
        // First ends the game when every seat except the current one is NONE. Example with two
        // seats after BOTTOM finishes: BOTTOM becomes NONE, and switchTurn goes to LEFT. LEFT is
        // NONE, so the rotation reaches TOP, where the other three are NONE, and the winner popup
        // is shown.
        switch(currentTurn)
        {
            case BOTTOM:
                if(playerTypes.get(Token.Position.LEFT) == PlayerType.NONE && playerTypes.get(Token.Position.TOP) == PlayerType.NONE && playerTypes.get(Token.Position.RIGHT) == PlayerType.NONE)
                {
                    showWinnerPopup();
                    return;
                }
                break;

            case LEFT:
                if(playerTypes.get(Token.Position.BOTTOM) == PlayerType.NONE && playerTypes.get(Token.Position.TOP) == PlayerType.NONE && playerTypes.get(Token.Position.RIGHT) == PlayerType.NONE)
                {
                    showWinnerPopup();
                    return;
                }
                break;

            case RIGHT:
                if(playerTypes.get(Token.Position.LEFT) == PlayerType.NONE && playerTypes.get(Token.Position.TOP) == PlayerType.NONE && playerTypes.get(Token.Position.BOTTOM) == PlayerType.NONE)
                {
                    showWinnerPopup();
                    return;
                }
                break;

            case TOP:
                if(playerTypes.get(Token.Position.LEFT) == PlayerType.NONE && playerTypes.get(Token.Position.BOTTOM) == PlayerType.NONE && playerTypes.get(Token.Position.RIGHT) == PlayerType.NONE)
                {
                    showWinnerPopup();
                    return;
                }
                break;
        }

        // The seat's own die is passed with the other three dice and token arrays. These include
        // unused seats, whose dice exist but whose token arrays hold nulls.
        if(playerTypes.get(currentTurn) == PlayerType.REAL)
        {
            switch(currentTurn)
            {
                case BOTTOM:
                    setRealUserTurn(diceBottom, arrowBottom, new Dice[]{diceLeft, diceTop, diceRight}, new Token[][]{tokenLeft, tokenTop, tokenRight});
                    break;

                case LEFT:
                    setRealUserTurn(diceLeft, arrowLeft, new Dice[]{diceBottom, diceTop, diceRight}, new Token[][]{tokenBottom, tokenTop, tokenRight});
                    break;

                case RIGHT:
                    setRealUserTurn(diceRight, arrowRight, new Dice[]{diceBottom, diceLeft, diceTop}, new Token[][]{tokenBottom, tokenLeft, tokenTop});
                    break;

                case TOP:
                    setRealUserTurn(diceTop, arrowTop, new Dice[]{diceBottom, diceLeft, diceRight}, new Token[][]{tokenBottom, tokenLeft, tokenRight});
                    break;
            }
        }
        else if(playerTypes.get(currentTurn) == PlayerType.COMPUTER)
        {
            switch(currentTurn)
            {
                case BOTTOM:
                    setComputerTurn(diceBottom, new Dice[]{diceLeft, diceTop, diceRight}, new Token[][]{tokenLeft, tokenTop, tokenRight});
                    break;

                case LEFT:
                    setComputerTurn(diceLeft, new Dice[]{diceBottom, diceTop, diceRight}, new Token[][]{tokenBottom, tokenTop, tokenRight});
                    break;

                case RIGHT:
                    setComputerTurn(diceRight, new Dice[]{diceBottom, diceLeft, diceTop}, new Token[][]{tokenBottom, tokenLeft, tokenTop});
                    break;

                case TOP:
                    setComputerTurn(diceTop, new Dice[]{diceBottom, diceLeft, diceRight}, new Token[][]{tokenBottom, tokenLeft, tokenRight});
                    break;
            }
        }
        else
        {
            // A NONE seat is skipped with the same rotation as switchTurn, and setTurn recurses.
            // This ends within four steps: the check above fires once all other seats are NONE,
            // and otherwise the rotation reaches a seat that is not NONE.
            switch(currentTurn)
            {
                case BOTTOM:
                    currentTurn = Token.Position.LEFT;
                    break;

                case LEFT:
                    currentTurn = Token.Position.TOP;
                    break;

                case RIGHT:
                    currentTurn = Token.Position.BOTTOM;
                    break;

                case TOP:
                    currentTurn = Token.Position.RIGHT;
                    break;
            }

            setTurn();
        }

        // Keeps an open exit dialog above the die and arrow just added.
        if(dlgExitPlay.getParent() != null)
            dlgExitPlay.toFront();
    }

    /**
     * Fills the winner dialog when the game ends. The crackers texture is loaded synchronously
     * with finishLoading, which blocks until it is ready. Content is stacked downward from the top
     * of a 690 by 630 popup whose bottom sits 17 units plus the banner height above the world
     * bottom: title images, two labels, then one row per seat, with winners first and the loser
     * last.
     */
    private void showWinnerPopup()
    {
        if(dlgExitPlay.getParent() != null)
            dlgExitPlay.hide();

        dlgWinner.setMovable(true);
        dlgWinner.setModal(false);

        float dialogWidth = background.getWidth();
        float dialogHeight = background.getHeight();

        // The minimum size comes from the 960 by 1520 background image set up in show.
        dlgWinner.getBackground().setMinWidth(dialogWidth);
        dlgWinner.getBackground().setMinHeight(dialogHeight);

        Image imgLudoLabel = new Image(atlas.findRegion("ludo"));
        Image imgWinLossPart = new Image(atlas.findRegion("loss"));
        Image imgWinLossPart1 = new Image(atlas.findRegion("part"));
        Label lblCongrats = new Label("Congratulations", commonSkin, "header");
        Label lblYouWon = new Label("You've won the game", skin);
        Image imgWinnersPiece1 = new Image(getTextureRegion(winnerPositions.get(0)));
        Image imgWinnerStar1 = new Image(atlas.findRegion("taj1"));
        Label lblWinner1 = new Label("Winner", skin);
        final ImageButton btnOk = new ImageButton(skin, "menu");
        assetManager.load("textures/playing/crackers.png", Texture.class);
        assetManager.finishLoading();
        Image imgCrackers = new Image(assetManager.get("textures/playing/crackers.png", Texture.class));

        Image background = new Image(new NinePatch(commonAtlas.findRegion("popup_square"), 37, 38, 37, 38));
        float popupWidth = 690, popupHeight = 630;

        float dX = (getViewport().getWorldWidth() - popupWidth) / 2;
        float dY = 17 + ludo.getBannerHeightInPixels();
        float centerX = dX + popupWidth / 2;
        float popupTop = dY + popupHeight;

        background.setSize(popupWidth, popupHeight);
        background.setPosition(dX, dY);
        dlgWinner.addActor(background);
        dlgWinner.addActor(imgWinLossPart);
        dlgWinner.addActor(imgLudoLabel);
        dlgWinner.addActor(imgWinLossPart1);
        dlgWinner.addActor(lblCongrats);
        dlgWinner.addActor(lblYouWon);
        dlgWinner.addActor(imgWinnersPiece1);
        dlgWinner.addActor(imgWinnerStar1);
        dlgWinner.addActor(lblWinner1);
        dlgWinner.addActor(imgCrackers);
        dlgWinner.addActor(btnOk);

        // Centers the first row as a unit: piece, a 30 gap, star, a 10 gap, label. Example: widths
        // of 60, 50 and 100 give a 250-wide row, so leftX is centerX - 125. Every later row reuses
        // leftX and the first row's star and label x.
        float leftX = centerX - (imgWinnersPiece1.getWidth() + 30 + imgWinnerStar1.getWidth() + 10 + lblWinner1.getWidth()) / 2;

        imgWinLossPart.setPosition(centerX - imgWinLossPart.getWidth() / 2, popupTop - imgWinLossPart.getHeight() - 35);
        imgLudoLabel.setPosition(centerX - imgLudoLabel.getWidth() / 2, imgWinLossPart.getY() - imgLudoLabel.getHeight() - 2);
        imgWinLossPart1.setPosition(centerX - imgWinLossPart1.getWidth() / 2, imgLudoLabel.getY() - imgWinLossPart1.getHeight() - 5);
        lblCongrats.setPosition(centerX - lblCongrats.getWidth() / 2, imgWinLossPart1.getY() - lblCongrats.getHeight());
        lblYouWon.setPosition(centerX - lblYouWon.getWidth() / 2, lblCongrats.getY() - lblYouWon.getHeight() - 5);

        imgWinnersPiece1.setPosition(leftX, lblYouWon.getY() - imgWinnersPiece1.getHeight() - 10);
        imgWinnerStar1.setPosition(leftX + imgWinnersPiece1.getWidth() + 30, imgWinnersPiece1.getY() + 4 + (imgWinnersPiece1.getHeight() - imgWinnerStar1.getHeight()) / 2);
        lblWinner1.setPosition(imgWinnerStar1.getX() + imgWinnerStar1.getWidth() + 10, imgWinnersPiece1.getY() + 2 + (imgWinnersPiece1.getHeight() - lblWinner1.getHeight()) / 2);

        Image imgLoser1, imgWinner2, imgWinner3, imgLoser2, imgStar2, imgStar3;
        Label lblWinner2, lblLoser1, lblWinner3;

        // Two seats show one winner and one loser, three seats two winners, and any other count
        // three winners, each reading that many entries from winnerPositions.
        if(player == 2)
        {
            imgLoser1 = new Image(getLostTextureRegion());
            // The loser row puts the loss image in the star column.
            imgLoser2 = new Image(atlas.findRegion("loss"));
            lblLoser1 = new Label("Loser", skin);

            dlgWinner.addActor(imgLoser1);
            dlgWinner.addActor(imgLoser2);
            dlgWinner.addActor(lblLoser1);

            imgLoser1.setPosition(leftX, imgWinnersPiece1.getY() - imgLoser1.getHeight() - 10);
            imgLoser2.setPosition(imgWinnerStar1.getX(), imgLoser1.getY() + 4 + (imgLoser1.getHeight() - imgLoser2.getHeight()) / 2);
            lblLoser1.setPosition(lblWinner1.getX(), imgLoser1.getY() + 2 + (imgLoser1.getHeight() - lblLoser1.getHeight()) / 2);
        }
        else if(player == 3)
        {
            imgWinner2 = new Image(getTextureRegion(winnerPositions.get(1)));
            imgLoser1 = new Image(getLostTextureRegion());
            imgStar2 = new Image(atlas.findRegion("taj2"));
            imgLoser2 = new Image(atlas.findRegion("loss"));
            lblWinner2 = new Label("Winner", skin);
            lblLoser1 = new Label("Loser", skin);

            dlgWinner.addActor(imgWinner2);
            dlgWinner.addActor(imgLoser1);
            dlgWinner.addActor(imgStar2);
            dlgWinner.addActor(imgLoser2);
            dlgWinner.addActor(lblWinner2);
            dlgWinner.addActor(lblLoser1);

            imgWinner2.setPosition(leftX, imgWinnersPiece1.getY() - imgWinner2.getHeight() - 10);
            imgStar2.setPosition(imgWinnerStar1.getX(), imgWinner2.getY() + 4 + (imgWinner2.getHeight() - imgStar2.getHeight()) / 2);
            lblWinner2.setPosition(lblWinner1.getX(), imgWinner2.getY() + 2 + (imgWinner2.getHeight() - lblWinner2.getHeight()) / 2);

            imgLoser1.setPosition(leftX, imgWinner2.getY() - imgLoser1.getHeight() - 10);
            imgLoser2.setPosition(imgWinnerStar1.getX(), imgLoser1.getY() + 4 + (imgLoser1.getHeight() - imgLoser2.getHeight()) / 2);
            lblLoser1.setPosition(lblWinner1.getX(), imgLoser1.getY() + 2 + (imgLoser1.getHeight() - lblLoser1.getHeight()) / 2);
        }
        else
        {
            imgWinner2 = new Image(getTextureRegion(winnerPositions.get(1)));
            imgWinner3 = new Image(getTextureRegion(winnerPositions.get(2)));
            imgLoser1 = new Image(getLostTextureRegion());
            imgStar2 = new Image(atlas.findRegion("taj2"));
            imgStar3 = new Image(atlas.findRegion("taj3"));
            imgLoser2 = new Image(atlas.findRegion("loss"));
            lblWinner2 = new Label("Winner", skin);
            lblWinner3 = new Label("Winner", skin);
            lblLoser1 = new Label("Loser", skin);

            dlgWinner.addActor(imgWinner2);
            dlgWinner.addActor(imgWinner3);
            dlgWinner.addActor(imgLoser1);
            dlgWinner.addActor(imgStar2);
            dlgWinner.addActor(imgStar3);
            dlgWinner.addActor(imgLoser2);
            dlgWinner.addActor(lblWinner2);
            dlgWinner.addActor(lblWinner3);
            dlgWinner.addActor(lblLoser1);

            imgWinner2.setPosition(leftX, imgWinnersPiece1.getY() - imgWinner2.getHeight() - 10);
            imgStar2.setPosition(imgWinnerStar1.getX(), imgWinner2.getY() + 4 + (imgWinner2.getHeight() - imgStar2.getHeight()) / 2);
            lblWinner2.setPosition(lblWinner1.getX(), imgWinner2.getY() + 2 + (imgWinner2.getHeight() - lblWinner2.getHeight()) / 2);

            imgWinner3.setPosition(leftX, imgWinner2.getY() - imgWinner3.getHeight() - 10);
            imgStar3.setPosition(imgWinnerStar1.getX(), imgWinner3.getY() + 4 + (imgWinner3.getHeight() - imgStar3.getHeight()) / 2);
            lblWinner3.setPosition(lblWinner1.getX(), imgWinner3.getY() + 2 + (imgWinner3.getHeight() - lblWinner3.getHeight()) / 2);

            imgLoser1.setPosition(leftX, imgWinner3.getY() - imgLoser1.getHeight() - 10);
            imgLoser2.setPosition(imgWinnerStar1.getX(), imgLoser1.getY() + 4 + (imgLoser1.getHeight() - imgLoser2.getHeight()) / 2);
            lblLoser1.setPosition(lblWinner1.getX(), imgLoser1.getY() + 2 + (imgLoser1.getHeight() - lblLoser1.getHeight()) / 2);
        }

        btnOk.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                backToDashboard();
            }
        });

        // Centers the crackers image horizontally in the world and vertically in the space between
        // the popup top and the world top, then lowers it by 10. Example: a world height of 1600,
        // a popup top of 700 and an image height of 300 give y = 700 + (1600 - 1000) / 2 - 10 =
        // 990.
        imgCrackers.setPosition((getViewport().getWorldWidth() / 2) - imgCrackers.getWidth() / 2, popupTop + (getViewport().getWorldHeight() - (imgCrackers.getHeight() + popupTop)) / 2 - 10);
        // The OK button sits 45 units above the popup's bottom edge and returns to the dashboard
        // through backToDashboard.
        btnOk.setPosition(centerX - btnOk.getWidth() / 2, dY + 45);

        dlgWinner.show(getStage());
    }

    /**
     * Switches the game turn to the next player.
     * @param position the current game turn
     */
    private void switchTurn(Token.Position position)
    {
        // Fixed rotation BOTTOM, LEFT, TOP, RIGHT, then back to BOTTOM; setTurn then skips seats
        // that are NONE.
        switch(position)
        {
            case BOTTOM:
                currentTurn = Token.Position.LEFT;
                break;

            case LEFT:
                currentTurn = Token.Position.TOP;
                break;

            case RIGHT:
                currentTurn = Token.Position.BOTTOM;
                break;

            case TOP:
                currentTurn = Token.Position.RIGHT;
                break;
        }

        setTurn();
    }

    /**
     * RIGHT is left empty, so the three seats are BOTTOM, LEFT and TOP.
     */
    private void threePlayers()
    {
        playerTypes.put(Token.Position.LEFT, computer ? PlayerType.COMPUTER : PlayerType.REAL);
        playerTypes.put(Token.Position.TOP, computer ? PlayerType.COMPUTER : PlayerType.REAL);
        playerTypes.put(Token.Position.RIGHT, PlayerType.NONE);
    }

    /**
     * Only the opposite seats BOTTOM and TOP play.
     */
    private void twoPlayers()
    {
        playerTypes.put(Token.Position.LEFT, PlayerType.NONE);
        playerTypes.put(Token.Position.TOP, computer ? PlayerType.COMPUTER : PlayerType.REAL);
        playerTypes.put(Token.Position.RIGHT, PlayerType.NONE);
    }

    /**
     * Moves the first movable token of the current side that shares token's square, and returns
     * whether one was moved.
     */
    public boolean dispatchSameToken(Token token)
    {
        // Looks only at the seat in currentTurn, not at the seat of the token passed in; when
        // several tokens qualify, the lowest index moves.
        boolean dispatched = false;
        ArrayList<Token> tokens = new ArrayList<Token>();
        switch(currentTurn)
        {
            case BOTTOM:
                getDispatchToken(token, tokenBottom, tokens);
                break;

            case LEFT:
                getDispatchToken(token, tokenLeft, tokens);
                break;

            case RIGHT:
                getDispatchToken(token, tokenRight, tokens);
                break;

            case TOP:
                getDispatchToken(token, tokenTop, tokens);
                break;
        }

        if(tokens.size() > 0)
        {
            tokens.get(0).autoMoveToken();
            dispatched = true;
        }

        return dispatched;
    }

    /**
     * Builds every actor and both dialogs, then schedules the first setTurn. Dice are made before
     * tokens because each Token takes its die. The array object each die receives is the same one
     * initializeToken fills afterwards.
     */
    @Override
    public void show()
    {
        super.show();

        // Registers ActorAccessor for Image so the tween manager can animate Image actors.
        Tween.registerAccessor(Image.class, new ActorAccessor());

        bottomUser = new Image(atlas.findRegion("yellow_box"));
        leftUser = new Image(atlas.findRegion("green_box"));
        topUser = new Image(atlas.findRegion("red_box"));
        rightUser = new Image(atlas.findRegion("blue_box"));

        // All four dice are created even for unused seats, each taking its player type from the
        // map the constructor filled.
        diceBottom = new Dice(atlas, tokenBottom, this, playerTypes.get(Token.Position.BOTTOM));
        diceLeft = new Dice(atlas, tokenLeft, this, playerTypes.get(Token.Position.LEFT));
        diceTop = new Dice(atlas, tokenTop, this, playerTypes.get(Token.Position.TOP));
        diceRight = new Dice(atlas, tokenRight, this, playerTypes.get(Token.Position.RIGHT));
        arrowBottom = new Arrow(atlas.findRegion("yellow_arrow"), this, Token.Position.BOTTOM);
        arrowLeft = new Arrow(atlas.findRegion("green_arrow"), this, Token.Position.LEFT);
        arrowTop = new Arrow(atlas.findRegion("red_arrow"), this, Token.Position.TOP);
        arrowRight = new Arrow(atlas.findRegion("blue_arrow"), this, Token.Position.RIGHT);
        imgWinnerCrown = new Image(atlas.findRegion("win_taj"));

        imgBack = new Image(atlas.findRegion("return_button"));
        imgBack.addListener(new AnimatingClickListener(tweenManager)
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                onBackPressed();
            }
        });

        board = new Board(atlas);
        board.setOrigin(board.getWidth() / 2, board.getWidth() / 2);

        // Tokens exist only for seats in play: BOTTOM and TOP always, plus LEFT with three seats,
        // or LEFT and RIGHT with four.
        initializeToken(tokenBottom, atlas.findRegion("token_yellow"), atlas, diceBottom, Token.Position.BOTTOM);
        initializeToken(tokenTop, atlas.findRegion("token_red"), atlas, diceTop, Token.Position.TOP);

        if(player == 3)
            initializeToken(tokenLeft, atlas.findRegion("token_green"), atlas, diceLeft, Token.Position.LEFT);
        else if(player == 4)
        {
            initializeToken(tokenLeft, atlas.findRegion("token_green"), atlas, diceLeft, Token.Position.LEFT);
            initializeToken(tokenRight, atlas.findRegion("token_blue"), atlas, diceRight, Token.Position.RIGHT);
        }

        // Kept as a field both to be drawn first on the stage and to size both dialogs. The local
        // background further down shadows it, so the field is added through this.
        background = new Image(commonAtlas.findRegion("background_re"));
        background.setSize(960, 1520);

        // Left empty here; showWinnerPopup adds its content when the game ends.
        dlgWinner = new Dialog("", commonSkin, "winner");

        dlgExitPlay = new Dialog("", commonSkin);
        dlgExitPlay.setMovable(true);
        // Non-modal, so stage input outside the dialog is not blocked while it is open.
        dlgExitPlay.setModal(false);

        float dialogWidth = background.getWidth();
        float dialogHeight = background.getHeight();

        dlgExitPlay.getBackground().setMinWidth(dialogWidth);
        dlgExitPlay.getBackground().setMinHeight(dialogHeight);

        lblExitTitle = new Label("EXIT", commonSkin, "header");
        lblExitMessage = new Label("Are you sure you want\nto leave this game?", skin);
        chkSound = new CheckBox("", skin, "sound");
        // Each checkbox starts from the stored preference and writes its new state back on click.
        chkSound.setChecked(PreferenceManager.getInstance().getSound());
        chkSound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                PreferenceManager.getInstance().setSound(chkSound.isChecked());
            }
        });
        chkMusic = new CheckBox("", skin, "music");
        chkMusic.setChecked(PreferenceManager.getInstance().getMusic());
        chkMusic.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                PreferenceManager.getInstance().setMusic(chkMusic.isChecked());
            }
        });
        imgExitYes = new Image(atlas.findRegion("yes_button"));
        imgExitNo = new Image(atlas.findRegion("no_button"));

        imgExitYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                backToDashboard();
            }
        });
        // Goes through onBackPressed, which hides the open dialog and resumes the timer.
        imgExitNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                onBackPressed();
            }
        });

        Image background = new Image(new NinePatch(commonAtlas.findRegion("popup_square"), 37, 38, 37, 38));
        // Centered in the world in both directions, unlike the winner popup, which is anchored
        // near the bottom.
        float popupWidth = 690, popupHeight = 532;

        float dX = (getViewport().getWorldWidth() - popupWidth) / 2;
        float dY = (getViewport().getWorldHeight() - popupHeight) / 2;
        float centerX = dX + popupWidth / 2;

        background.setSize(popupWidth, popupHeight);
        dlgExitPlay.addActor(background);
        dlgExitPlay.addActor(lblExitTitle);
        dlgExitPlay.addActor(lblExitMessage);
        dlgExitPlay.addActor(chkSound);
        dlgExitPlay.addActor(chkMusic);
        dlgExitPlay.addActor(imgExitYes);
        dlgExitPlay.addActor(imgExitNo);

        background.setPosition(dX, dY);
        lblExitTitle.setFontScale(1.2f);
        // The 1.2 font scale is applied to the width by hand when centering the title.
        lblExitTitle.setPosition(centerX - (lblExitTitle.getWidth() * 1.2f) / 2, dY + popupHeight - lblExitTitle.getHeight() - 50);
        lblExitMessage.setAlignment(Align.center);
        lblExitMessage.setFontScale(1.2f);
        lblExitMessage.setPosition(centerX - lblExitMessage.getWidth() / 2, lblExitTitle.getY() - lblExitMessage.getHeight() - 70);

        // Lays out yes, music, sound and no in one row. Negative spacing makes neighbours overlap:
        // each of the three gaps is spacing / 3 = -10, which adds up to the -30 used when
        // centering. Example: widths summing to 600 give a 570-wide row and leftX = (690 - 570) /
        // 2 = 60.
        float spacing = -30;
        float leftX = (popupWidth - (imgExitYes.getWidth() + imgExitNo.getWidth() + chkMusic.getWidth() + chkSound.getWidth() + spacing)) / 2;
        float btnY = dY + 40;
        imgExitYes.setPosition(dX + leftX, btnY);
        chkMusic.setPosition(imgExitYes.getX() + imgExitYes.getWidth() + spacing / 3, btnY);
        chkSound.setPosition(chkMusic.getX() + chkMusic.getWidth() + spacing / 3, btnY);
        imgExitNo.setPosition(chkSound.getX() + chkSound.getWidth() + spacing / 3, btnY);

        // Added in draw order with the background first. The left and right boxes appear only for
        // seats in play, and dice and arrows are added later by setTurn.
        addActor(this.background);
        addActor(board);
        addActor(bottomUser);
        addActor(topUser);
        addActor(imgBack);

        if(player == 3)
            addActor(leftUser);
        else if(player == 4)
        {
            addActor(leftUser);
            addActor(rightUser);
        }

        // The first turn starts half a second after show, with true always passed as the last
        // argument.
        timer = new TimerTask(new TimerTask.Task()
        {
            @Override
            public void run()
            {
                setTurn();
            }
        }, 0.5f, true);
    }
}
