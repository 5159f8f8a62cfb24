/*
 * Runs the main menu of a Ludo game: a profile badge, crown and logo, buttons for playing against
 * the computer or in multiplayer, rate/more/share buttons, and a dialog that picks 2 to 4 players
 * and their names. The constructor takes already loaded textures, skins and sounds from the
 * AssetManager. show builds every actor and listener, and resize places the main-menu actors.
 * render advances the shared TweenManager before drawing. Dialog clicks set the player count and
 * the computer flag, and Play hands both to a PlayingLoader.
 */
package com.valvanor.ludo.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.valvanor.ludo.Ludo;
import com.valvanor.ludo.PreferenceManager;
import com.valvanor.ludo.accessor.ActorAccessor;
import com.valvanor.ludo.actors.helpers.AnimatingClickListener;
import com.valvanor.ludo.screens.loaders.PlayingLoader;

/**
 * Uses getStage, getViewport, addActor, setScreen, hide and dispose from GameScreen to manage its
 * actors and leave the screen.
 */
public class DashboardScreen extends GameScreen {

	/**
	 * The cast requires the running application listener to be a Ludo, or construction fails with
	 * a ClassCastException; it is used for ads and the rate, more and share actions.
	 */
	private final Ludo ludo = (Ludo) Gdx.app.getApplicationListener();
	
	/**
	 * The common atlas and skin are shared assets, and disposeScreen leaves them loaded.
	 */
	private final AssetManager assetManager;
	private final TextureAtlas commonAtlas;
	private final Skin commonSkin;
	
	/**
	 * These dashboard-only assets are disposed and unloaded in disposeScreen.
	 */
	private final TextureAtlas atlas;
	private final Skin skin;
	
	/**
	 * Plays in show when the music preference is on, and is paused when Play is pressed.
	 */
	private Music backgroundMusic;
	private Sound buttonClick;
	
	/**
	 * One manager shared by every AnimatingClickListener here; render updates it each frame, and
	 * without that the click animations would not advance.
	 */
	private TweenManager tweenManager;
	
	private Image backgroundImage;
	private Image imgProfile;
	private Image imgCrown;
	private Image imgLogo;
	private ImageButton btnComputer;
	private ImageButton btnMultiplayer;
	private Button btnRateUs;
	private Button btnMoreGames;
	private Button btnShare;
	private Label lblProfile;
	
	private Dialog dlgPlayerSelection;
	private Label lblMultiplayer;
	private Label lblChooseToken;
	private Label lbl2Player;
	private Label lbl3Player;
	private Label lbl4Player;
	private TextField txtPlayer1;
	private TextField txtPlayer2;
	private TextField txtPlayer3;
	private TextField txtPlayer4;
	private ImageButton btnPlay;
	
	private Image imgDialogBorder;
	private Image imgPlayer1Yellow;
	private Image imgPlayer1Green;
	private Image imgPlayer1Red;
	private Image imgPlayer1Blue;
	private Image imgPlayer2Yellow;
	private Image imgPlayer2Green;
	private Image imgPlayer2Red;
	private Image imgPlayer2Blue;
	private Image imgPlayer3Yellow;
	private Image imgPlayer3Green;
	private Image imgPlayer3Red;
	private Image imgPlayer3Blue;
	private Image imgPlayer4Yellow;
	private Image imgPlayer4Green;
	private Image imgPlayer4Red;
	private Image imgPlayer4Blue;
	private Image imgPlayer1Bg;
	private Image imgPlayer2Bg;
	private Image imgPlayer3Bg;
	private Image imgPlayer4Bg;
	
	/**
	 * Current player count, always 2, 3 or 4; it starts at 4, changes only through twoPlayers,
	 * threePlayers and fourPlayers, and goes to PlayingLoader.
	 */
	private int player = 4;
	/**
	 * True when the dialog was opened from the computer button and false from the multiplayer
	 * button.
	 */
	private boolean computer = false;
	
	/**
	 * AssetManager.get throws if an asset is not yet loaded, so every path used here must finish
	 * loading before this screen is built.
	 */
	public DashboardScreen(AssetManager assetManager) {
		this.assetManager = assetManager;
		
		commonAtlas = this.assetManager.get("textures/common", TextureAtlas.class);
		commonSkin = this.assetManager.get("skin/common.json", Skin.class);
		
		atlas = this.assetManager.get("textures/dashboard/dashboard", TextureAtlas.class);
		skin = this.assetManager.get("skin/dashboard/dashboard.json", Skin.class);

		backgroundMusic = this.assetManager.get("sounds/game_music.mp3", Music.class);
		// Looping is set once here, so later play calls in show keep looping.
		backgroundMusic.setLooping(true);
		
		buttonClick = this.assetManager.get("sounds/button_click.wav", Sound.class);
		
		tweenManager = new TweenManager();
	}
	
	/**
	 * Shows the name fields, tokens and circles for rows 3 and 4; rows 1 and 2 are never hidden by
	 * any of the three count methods. These methods use actors made in show, so they only work
	 * after show has run.
	 */
	private void fourPlayers() {
		
		player = 4;
		
		txtPlayer3.setVisible(true);
		txtPlayer4.setVisible(true);
		
		imgPlayer3Yellow.setVisible(true);
		imgPlayer3Green.setVisible(true);
		imgPlayer3Red.setVisible(true);
		imgPlayer3Blue.setVisible(true);
		imgPlayer3Bg.setVisible(true);
		imgPlayer4Yellow.setVisible(true);
		imgPlayer4Green.setVisible(true);
		imgPlayer4Red.setVisible(true);
		imgPlayer4Blue.setVisible(true);
		imgPlayer4Bg.setVisible(true);
		
	}
	
	/**
	 * Reapplies the visibility for the stored count before opening. A dialog closed after choosing
	 * 3 players therefore reopens with 3 rows, even when the other main button opens it.
	 */
	private void playerSelection(boolean computer) {
		switch (player) {
		case 2: twoPlayers(); break;
		case 3: threePlayers(); break;
		case 4: fourPlayers(); break;

		// Never reached, since player is only ever set to 2, 3 or 4.
		default:
			break;
		}
		this.computer = computer;
		// Attaches the dialog to the stage; onBackPressed checks its parent to tell whether it is
		// open.
		dlgPlayerSelection.show(getStage());
	}
	
	/**
	 * Keeps row 3 and hides row 4.
	 */
	private void threePlayers() {
		
		player = 3;
		
		txtPlayer3.setVisible(true);
		txtPlayer4.setVisible(false);
		
		imgPlayer3Yellow.setVisible(true);
		imgPlayer3Green.setVisible(true);
		imgPlayer3Red.setVisible(true);
		imgPlayer3Blue.setVisible(true);
		imgPlayer3Bg.setVisible(true);
		imgPlayer4Yellow.setVisible(false);
		imgPlayer4Green.setVisible(false);
		imgPlayer4Red.setVisible(false);
		imgPlayer4Blue.setVisible(false);
		imgPlayer4Bg.setVisible(false);
		
	}
	
	/**
	 * Hides rows 3 and 4, leaving only players 1 and 2.
	 */
	private void twoPlayers() {
		
		player = 2;
		
		txtPlayer3.setVisible(false);
		txtPlayer4.setVisible(false);
		
		imgPlayer3Yellow.setVisible(false);
		imgPlayer3Green.setVisible(false);
		imgPlayer3Red.setVisible(false);
		imgPlayer3Blue.setVisible(false);
		imgPlayer3Bg.setVisible(false);
		imgPlayer4Yellow.setVisible(false);
		imgPlayer4Green.setVisible(false);
		imgPlayer4Red.setVisible(false);
		imgPlayer4Blue.setVisible(false);
		imgPlayer4Bg.setVisible(false);
		
	}
	
	/**
	 * Releases only the dashboard atlas, the skin and the music; the common atlas, the common skin
	 * and the click sound stay loaded.
	 */
	@Override
	public void disposeScreen() {
		atlas.dispose();
		skin.dispose();
		assetManager.unload("skin/dashboard/dashboard.json");
		assetManager.unload("textures/dashboard/dashboard");
		assetManager.unload("sounds/game_music.mp3");
	}

	/**
	 * Back closes the player dialog when it is open. Otherwise it stops continuous rendering,
	 * tears the screen down and exits the app.
	 */
	@Override
	protected void onBackPressed() {
		
		if (dlgPlayerSelection.getParent() != null) {
			dlgPlayerSelection.hide();
		} else {
			Gdx.graphics.setContinuousRendering(false);
			hide();
			dispose();
			Gdx.app.exit();
		}
		
	}

	/**
	 * Tweens advance by this frame's delta before super.render draws, so click animations show
	 * their current state.
	 */
	@Override
	public void render(float delta) {
		
		tweenManager.update(delta);
		super.render(delta);
		
	}
	
	// Hides the on-screen keyboard and drops text focus when back is pressed in a name field.
	private EventListener textListener = new EventListener() {
		
		@Override
		public boolean handle(Event event) {
			
			// Only key-down events are checked; other events pass through untouched.
			if(event instanceof InputEvent && ((InputEvent)event).getType() ==
			InputEvent.Type.keyDown) {
			if (((InputEvent)event).getKeyCode() == Keys.BACK) {
				((TextField)event.getListenerActor()).getOnscreenKeyboard().show(false);
				getStage().setKeyboardFocus(null);
			}
			}
			
			// Returning false leaves the event unhandled, so the TextField's own listeners still
			// receive it.
			return false;
		}
	};

	/**
	 * Repositions only the main-menu actors from the current world size. The dialog's children are
	 * placed once in show and do not move here. For example, with a world width of 960 and a
	 * 300-wide computer button, it sits at x 148 and multiplayer at x 512, 32 on each side of the
	 * center.
	 */
	@Override
	public void resize(int width, int height) {
		
		super.resize(width, height);
		
		float worldWidth = getViewport().getWorldWidth();
		float worldHeight = getViewport().getWorldHeight();
		
		// The profile image sits 25 units below the top edge, and its label hangs directly under
		// it.
		imgProfile.setPosition(worldWidth / 2 - imgProfile.getWidth() / 2, worldHeight - imgProfile.getHeight() - 25);
		lblProfile.setPosition(worldWidth / 2 - lblProfile.getWidth() / 2, imgProfile.getY() - lblProfile.getHeight());
		
		// The crown's bottom edge sits at 71 percent of the height, with the logo 30 units below
		// it.
		imgCrown.setPosition(worldWidth / 2 - imgCrown.getWidth() / 2, 0.71f * worldHeight);
		imgLogo.setPosition(worldWidth / 2 - imgLogo.getWidth() / 2, imgCrown.getY() - imgLogo.getHeight() - 30);
		
		btnComputer.setPosition(worldWidth / 2 - btnComputer.getWidth() - 32, 0.26f * worldHeight);
		btnMultiplayer.setPosition(worldWidth / 2 + 32, btnComputer.getY());
		
		// The bottom row sits at a fixed y of 160, with rate-us and share placed 80 units to each
		// side of more-games.
		btnMoreGames.setPosition(worldWidth / 2 - btnMoreGames.getWidth() / 2, 160);
		btnRateUs.setPosition(btnMoreGames.getX() - btnRateUs.getWidth() - 80, btnMoreGames.getY());
		btnShare.setPosition(btnMoreGames.getX() + btnMoreGames.getWidth() + 80, btnMoreGames.getY());
		
	}
	
	/**
	 * Builds every actor and listener on each call, so resize depends on the actors created here.
	 */
	@Override
	public void show() {
		super.show();
		if (PreferenceManager.getInstance().getMusic()) backgroundMusic.play();
		
		ludo.loadBannerAds();
		ludo.loadAppropriateAds();

		// Lets Tween animate any Actor through ActorAccessor.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		
		backgroundImage = new Image(commonAtlas.findRegion("background_re"));
		// A fixed 960x1520 size; the dialog's minimum size below is taken from it.
		backgroundImage.setSize(960, 1520);
		
		imgProfile = new Image(atlas.findRegion("profile"));
		// Scales the profile image to 85 percent of its region size.
		imgProfile.setSize(0.85f * imgProfile.getWidth(), 0.85f * imgProfile.getHeight());
		
		lblProfile = new Label("User", skin);
		
		imgCrown = new Image(atlas.findRegion("king"));
		imgLogo = new Image(atlas.findRegion("ludo"));
		
		btnComputer = new ImageButton(skin, "play_comp");
		btnMultiplayer = new ImageButton(skin, "play_multiplayer");
		btnRateUs = new Button(skin, "rate_us");
		btnMoreGames = new Button(skin, "more_games");
		btnShare = new Button(skin, "share");
		
		// An empty-titled dialog that can be moved and is not modal.
		dlgPlayerSelection = new Dialog("", commonSkin);
		dlgPlayerSelection.setMovable(true);
		dlgPlayerSelection.setModal(false);
		
		float width = backgroundImage.getWidth();
		float height = backgroundImage.getHeight();
	    
		// Makes the dialog background at least as large as the full background image.
		dlgPlayerSelection.getBackground().setMinWidth(width);
		dlgPlayerSelection.getBackground().setMinHeight(height);
		
		// Nine-patch insets keep the popup corners unstretched when it is sized to 660x1070.
		imgDialogBorder = new Image(new NinePatch(commonAtlas.findRegion("popup_square"), 37, 38, 37, 38));
		
		float offsetX, offsetY, offsetWidth, offsetHeight;
		
		// Centers the 660x1070 panel in the world size at show time. With a 960x1520 world,
		// offsetX = (960-660)/2 = 150 and offsetY = (1520-1070)/2 = 225.
		offsetX = (getViewport().getWorldWidth() - 660) / 2;
		offsetY = (getViewport().getWorldHeight() - 1070) / 2;
		
		offsetWidth = 660;
		offsetHeight = 1070;
		
		imgDialogBorder.setSize(offsetWidth, offsetHeight);
		
		lblMultiplayer = new Label("Multiplayer", commonSkin, "header");
		lblChooseToken = new Label("Choose Name", commonSkin, "header");
		lbl2Player = new Label("2 Player", skin, "player");
		lbl3Player = new Label("3 Player", skin, "player");
		lbl4Player = new Label("4 Player", skin, "player");
		
		txtPlayer1 = new TextField("Player 1", skin, "player_yellow");
		txtPlayer2 = new TextField("Player 2", skin, "player_green");
		txtPlayer3 = new TextField("Player 3", skin, "player_red");
		txtPlayer4 = new TextField("Player 4", skin, "player_blue");
		
		// Limits each name to 8 characters.
		txtPlayer1.setMaxLength(8);
		txtPlayer2.setMaxLength(8);
		txtPlayer3.setMaxLength(8);
		txtPlayer4.setMaxLength(8);
		
		txtPlayer1.addListener(textListener);
		txtPlayer2.addListener(textListener);
		txtPlayer3.addListener(textListener);
		txtPlayer4.addListener(textListener);
		
		// Each row gets its own Image instances, because a scene2d actor can have only one parent.
		imgPlayer1Yellow = new Image(atlas.findRegion("yello_pic"));
		imgPlayer1Green = new Image(atlas.findRegion("parot_pic"));
		imgPlayer1Red = new Image(atlas.findRegion("red_pic"));
		imgPlayer1Blue = new Image(atlas.findRegion("blue_pic"));
		
		imgPlayer2Yellow = new Image(atlas.findRegion("yello_pic"));
		imgPlayer2Green = new Image(atlas.findRegion("parot_pic"));
		imgPlayer2Red = new Image(atlas.findRegion("red_pic"));
		imgPlayer2Blue = new Image(atlas.findRegion("blue_pic"));
		
		imgPlayer3Yellow = new Image(atlas.findRegion("yello_pic"));
		imgPlayer3Green = new Image(atlas.findRegion("parot_pic"));
		imgPlayer3Red = new Image(atlas.findRegion("red_pic"));
		imgPlayer3Blue = new Image(atlas.findRegion("blue_pic"));
		
		imgPlayer4Yellow = new Image(atlas.findRegion("yello_pic"));
		imgPlayer4Green = new Image(atlas.findRegion("parot_pic"));
		imgPlayer4Red = new Image(atlas.findRegion("red_pic"));
		imgPlayer4Blue = new Image(atlas.findRegion("blue_pic"));
		
		imgPlayer1Bg = new Image(atlas.findRegion("circle"));
		imgPlayer2Bg = new Image(atlas.findRegion("circle"));
		imgPlayer3Bg = new Image(atlas.findRegion("circle"));
		imgPlayer4Bg = new Image(atlas.findRegion("circle"));
		
		btnPlay = new ImageButton(skin, "play");
		
		// The horizontal middle of the panel: its left edge plus half of 660.
		float centerX = offsetX + 330;
		
		// Add order sets draw order: the border is drawn first, behind everything, and the circles
		// are added after the tokens, so they are drawn over them.
		dlgPlayerSelection.addActor(imgDialogBorder);
		dlgPlayerSelection.addActor(lblMultiplayer);
		
		dlgPlayerSelection.addActor(lbl2Player);
		dlgPlayerSelection.addActor(lbl3Player);
		dlgPlayerSelection.addActor(lbl4Player);
		
		dlgPlayerSelection.addActor(lblChooseToken);
		
		dlgPlayerSelection.addActor(txtPlayer1);
		dlgPlayerSelection.addActor(txtPlayer2);
		dlgPlayerSelection.addActor(txtPlayer3);
		dlgPlayerSelection.addActor(txtPlayer4);
		
		dlgPlayerSelection.addActor(imgPlayer1Yellow);
		dlgPlayerSelection.addActor(imgPlayer1Green);
		dlgPlayerSelection.addActor(imgPlayer1Red);
		dlgPlayerSelection.addActor(imgPlayer1Blue);
		
		dlgPlayerSelection.addActor(imgPlayer2Yellow);
		dlgPlayerSelection.addActor(imgPlayer2Green);
		dlgPlayerSelection.addActor(imgPlayer2Red);
		dlgPlayerSelection.addActor(imgPlayer2Blue);
		
		dlgPlayerSelection.addActor(imgPlayer3Yellow);
		dlgPlayerSelection.addActor(imgPlayer3Green);
		dlgPlayerSelection.addActor(imgPlayer3Red);
		dlgPlayerSelection.addActor(imgPlayer3Blue);
		
		dlgPlayerSelection.addActor(imgPlayer4Yellow);
		dlgPlayerSelection.addActor(imgPlayer4Green);
		dlgPlayerSelection.addActor(imgPlayer4Red);
		dlgPlayerSelection.addActor(imgPlayer4Blue);
		
		dlgPlayerSelection.addActor(imgPlayer1Bg);
		dlgPlayerSelection.addActor(imgPlayer2Bg);
		dlgPlayerSelection.addActor(imgPlayer3Bg);
		dlgPlayerSelection.addActor(imgPlayer4Bg);
		
		dlgPlayerSelection.addActor(btnPlay);
		
		imgDialogBorder.setPosition(offsetX, offsetY);
		
		// The width is multiplied by the same 1.25 so the enlarged header text is centered, 40
		// units below the panel top.
		lblMultiplayer.setFontScale(1.25f);
		lblMultiplayer.setPosition(centerX - lblMultiplayer.getWidth() * 1.25f / 2, offsetY + offsetHeight - lblMultiplayer.getHeight() - 40);
		
		// 3 Player is centered, with 2 and 4 placed 20 units to either side. With centerX 480, the
		// labels start at x 190, 390 and 590.
		lbl3Player.setSize(180, 70);
		lbl3Player.setPosition(centerX - lbl3Player.getWidth() / 2, lblMultiplayer.getY() - lbl3Player.getHeight() - 30);
		lbl3Player.setAlignment(Align.center);
		
		lbl2Player.setSize(180, 70);
		lbl2Player.setPosition(lbl3Player.getX() - lbl2Player.getWidth() - 20, lbl3Player.getY());
		lbl2Player.setAlignment(Align.center);
		
		lbl4Player.setSize(180, 70);
		lbl4Player.setPosition(lbl3Player.getX() + lbl3Player.getWidth() + 20, lbl3Player.getY());
		lbl4Player.setAlignment(Align.center);
		
		// Centered origins make any scaling from the click listeners happen around the middle of
		// each label.
		lbl2Player.setOrigin(Align.center);
		lbl3Player.setOrigin(Align.center);
		lbl4Player.setOrigin(Align.center);
		
		// The count labels only change visibility and the player field; the dialog stays open.
		lbl2Player.addListener(new AnimatingClickListener(tweenManager) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				twoPlayers();
				
			}
		});
		
		lbl3Player.addListener(new AnimatingClickListener(tweenManager) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				threePlayers();
				
			}
		});
		
		lbl4Player.addListener(new AnimatingClickListener(tweenManager) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				fourPlayers();
				
			}
		});
		
		// The Choose Name header is centered 25 units under the count labels.
		lblChooseToken.setPosition(centerX - lblChooseToken.getWidth() / 2, lbl3Player.getY() - lblChooseToken.getHeight() - 25);
		
		txtPlayer1.setWidth(200);
		txtPlayer1.setAlignment(Align.center);
		
		txtPlayer2.setWidth(200);
		txtPlayer2.setAlignment(Align.center);
		
		txtPlayer3.setWidth(200);
		txtPlayer3.setAlignment(Align.center);
		
		txtPlayer4.setWidth(200);
		txtPlayer4.setAlignment(Align.center);
		
		// Both top name fields are 200 wide with a 79.2 margin, so player 2 mirrors player 1
		// across the panel.
		txtPlayer1.setPosition(offsetX + 79.2f, lblChooseToken.getY() - lbl3Player.getHeight());
		txtPlayer2.setPosition(offsetX + offsetWidth - 79.2f - txtPlayer2.getWidth(), txtPlayer1.getY());
		
		// Player 1's tokens start 58 units in from the panel edge, spaced 30 apart, below the name
		// field.
		imgPlayer1Yellow.setPosition(offsetX + 58, txtPlayer1.getY() - txtPlayer1.getHeight() - 30);
		imgPlayer1Green.setPosition(imgPlayer1Yellow.getX() + imgPlayer1Yellow.getWidth() + 30, imgPlayer1Yellow.getY());
		imgPlayer1Red.setPosition(imgPlayer1Green.getX() + imgPlayer1Green.getWidth() + 30, imgPlayer1Yellow.getY());
		imgPlayer1Blue.setPosition(imgPlayer1Red.getX() + imgPlayer1Red.getWidth() + 30, imgPlayer1Yellow.getY());
		
		// Centers the circle on player 1's yellow token. Players 2, 3 and 4 get theirs on green,
		// red and blue, so each row highlights a different color.
		imgPlayer1Bg.setPosition(imgPlayer1Yellow.getX() - (imgPlayer1Bg.getWidth() - imgPlayer1Yellow.getWidth()) / 2,
				imgPlayer1Yellow.getY() - (imgPlayer1Bg.getHeight() - imgPlayer1Yellow.getHeight()) / 2);
		
		// Player 2's token row starts 22 units left of its name field, on the same y as row 1.
		imgPlayer2Yellow.setPosition(txtPlayer2.getX() - 22, imgPlayer1Yellow.getY());
		imgPlayer2Green.setPosition(imgPlayer2Yellow.getX() + imgPlayer2Yellow.getWidth() + 30, imgPlayer1Yellow.getY());
		imgPlayer2Red.setPosition(imgPlayer2Green.getX() + imgPlayer2Green.getWidth() + 30, imgPlayer1Yellow.getY());
		imgPlayer2Blue.setPosition(imgPlayer2Red.getX() + imgPlayer2Red.getWidth() + 30, imgPlayer1Yellow.getY());
		
		imgPlayer2Bg.setPosition(imgPlayer2Green.getX() - (imgPlayer2Bg.getWidth() - imgPlayer2Green.getWidth()) / 2,
				imgPlayer2Green.getY() - (imgPlayer2Bg.getHeight() - imgPlayer2Green.getHeight()) / 2);
		
		// Rows 3 and 4 repeat the x positions of rows 1 and 2, placed 45 units below the first
		// token row.
		txtPlayer3.setPosition(txtPlayer1.getX(), imgPlayer1Yellow.getY() - txtPlayer3.getHeight() - 45);
		txtPlayer4.setPosition(txtPlayer2.getX(), txtPlayer3.getY());
		
		imgPlayer3Yellow.setPosition(imgPlayer1Yellow.getX(), txtPlayer3.getY() - txtPlayer3.getHeight() - 30);
		imgPlayer3Green.setPosition(imgPlayer1Green.getX(), imgPlayer3Yellow.getY());
		imgPlayer3Red.setPosition(imgPlayer1Red.getX(), imgPlayer3Yellow.getY());
		imgPlayer3Blue.setPosition(imgPlayer1Blue.getX(), imgPlayer3Yellow.getY());
		
		imgPlayer3Bg.setPosition(imgPlayer3Red.getX() - (imgPlayer3Bg.getWidth() - imgPlayer3Red.getWidth()) / 2,
				imgPlayer3Red.getY() - (imgPlayer3Bg.getHeight() - imgPlayer3Red.getHeight()) / 2);
		
		imgPlayer4Yellow.setPosition(imgPlayer2Yellow.getX(), imgPlayer3Yellow.getY());
		imgPlayer4Green.setPosition(imgPlayer2Green.getX(), imgPlayer3Yellow.getY());
		imgPlayer4Red.setPosition(imgPlayer2Red.getX(), imgPlayer3Yellow.getY());
		imgPlayer4Blue.setPosition(imgPlayer2Blue.getX(), imgPlayer3Yellow.getY());
		
		imgPlayer4Bg.setPosition(imgPlayer4Blue.getX() - (imgPlayer4Bg.getWidth() - imgPlayer4Blue.getWidth()) / 2,
				imgPlayer4Blue.getY() - (imgPlayer4Bg.getHeight() - imgPlayer4Blue.getHeight()) / 2);
		
		// The Play button is enlarged by 1.4 and sits 80 units above the panel bottom.
		btnPlay.setSize(1.4f * btnPlay.getWidth(), 1.4f * btnPlay.getHeight());
		btnPlay.setPosition(centerX - btnPlay.getWidth() / 2, offsetY + 80);
		
		
		// Only the main-menu actors join the screen here; the dialog reaches the stage only
		// through playerSelection.
		addActor(backgroundImage);
		addActor(imgProfile);
		addActor(lblProfile);
		addActor(imgCrown);
		addActor(imgLogo);
		addActor(btnComputer);
		addActor(btnMultiplayer);
		addActor(btnRateUs);
		addActor(btnMoreGames);
		addActor(btnShare);
		
		// Centered origins make the click animation scale these buttons around their middle.
		btnRateUs.setOrigin(Align.center);
		btnMoreGames.setOrigin(Align.center);
		btnShare.setOrigin(Align.center);
		
		// The rate, more and share buttons each play the click sound when sound is enabled, then
		// call the matching Ludo action.
		btnRateUs.addListener(new AnimatingClickListener(tweenManager, 0.8f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				ludo.rateApp();
				
			}
		});
		
		btnMoreGames.addListener(new AnimatingClickListener(tweenManager, 0.8f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				ludo.moreApp();
				
			}
		});
		
		btnShare.addListener(new AnimatingClickListener(tweenManager, 0.8f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				ludo.shareApp();
				
			}
		});
		
		// The origin of each button's inner image is set from the button's own size.
		btnComputer.getImage().setOrigin(btnComputer.getWidth() / 2, btnComputer.getHeight() / 2);
		btnMultiplayer.getImage().setOrigin(btnMultiplayer.getWidth() / 2, btnMultiplayer.getHeight() / 2);
		btnPlay.getImage().setOrigin(btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
		
		// Opens the player dialog in computer mode.
		btnComputer.setTouchable(Touchable.enabled);
		btnComputer.addListener(new AnimatingClickListener(tweenManager) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				playerSelection(true);
			}
		});

		// Opens the same dialog with the computer flag off.
		btnMultiplayer.setTouchable(Touchable.enabled);
		btnMultiplayer.addListener(new AnimatingClickListener(tweenManager) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				playerSelection(false);
			}
		});
		
		// Pauses the music and tears this screen down, then switches to a PlayingLoader. The
		// loader gets the player count and computer flag chosen in the dialog.
		btnPlay.setTouchable(Touchable.enabled);
		btnPlay.addListener(new AnimatingClickListener(tweenManager) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PreferenceManager.getInstance().getMusic()) backgroundMusic.pause();
				if (PreferenceManager.getInstance().getSound()) buttonClick.play();
				
				hide();
				dispose();
				
				setScreen(new PlayingLoader(assetManager, player, computer));
			}
		});
		
		
	}
}
