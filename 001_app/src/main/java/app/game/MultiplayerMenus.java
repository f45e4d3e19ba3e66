/*
 * Runs the Bluetooth multiplayer menus. HostMenu offers create and join boards. Create goes
 * through the shared setupScene to a WaitMenu that starts a server. Join opens a SearchMenu that
 * starts a client. In both menus the socket listener only stores the socket, and render does the
 * rest once, guarded by started: it starts a DataThread and wraps it in a ReliableConnection. The
 * host then builds a SetupGameJob and updates it every frame. The joining side waits for the first
 * message and queues it on display as a CreateGameJob.
 */
package app.game;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.nio.ByteBuffer;

import app.bluetooth.CreateGameJob;
import app.bluetooth.SetupGameJob;
import app.command.ActionCommand;
import app.command.LevelMap;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.lobby.NetworkConnection;
import app.lobby.ReliableConnection;
import app.session.DataThread;
import app.session.SocketConnectedListener;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public abstract class MultiplayerMenus
{
	/**
	 * Size of the host and join board images; smallSize below sizes the create and join buttons
	 * drawn under them.
	 */
	public static final ScreenScale largeSize = new ScreenScale(320, 320);
	public static final ScreenScale smallSize = new ScreenScale(198, 92);

	public static class HostMenu extends BaseScreen
	{
		public HostMenu(final GameEngine display, final StageSetup[] stages)
		{
			super(display);

			ImageWidget background = new ImageWidget(map.menuBackground, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);
			ImageWidget backLine = new ImageWidget(map.menuBackLine, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);

			renderables.add(background);
			renderables.add(backLine);

			// Back goes through reset, which switches to display.gameScene and then calls
			// textureLoader.cleanup.
			addChild(MainMenuScreen.createBackButton(display, new Button.ClickCallback()
			{
				@Override
				public void run()
				{
					reset();
				}
			}));

			ImageWidget boardHost = new ImageWidget(map.bluetoothBoardHost,
					-0.4f, 0.08f, largeSize.scaleX, largeSize.scaleY);
			renderables.add(boardHost);

			Button buttonCreate = new Button(display, -0.4f, -0.165f,
					smallSize.scaleX, smallSize.scaleY, new HostCreateCallback(this, display, stages),
					map.buttonCreate);

			// Create can only be clicked while display.textureLoader.isEnabled() returns true; the
			// join button below uses the same check.
			buttonCreate.setActiveState(new Button.ActiveState()
			{
				@Override
				public boolean isActive()
				{
					return display.textureLoader.isEnabled();
				}
			});

			addChild(buttonCreate);

			ImageWidget boardJoin = new ImageWidget(map.bluetoothBoardJoin,
					0.4f, 0.08f, largeSize.scaleX, largeSize.scaleY);
			renderables.add(boardJoin);

			Button buttonJoin = new Button(display, 0.4f, -0.165f,
					smallSize.scaleX, smallSize.scaleY,
					new Button.ClickCallback()
					{
						@Override
						public void run()
						{
							display.setScene(new SearchMenu(display, stages));
						}
					}, map.buttonJoin);

			buttonJoin.setActiveState(new Button.ActiveState()
			{
				@Override
				public boolean isActive()
				{
					return display.textureLoader.isEnabled();
				}
			});

			addChild(buttonJoin);
		}

		@Override
		public void reset()
		{
			display.setScene(display.gameScene);
			display.textureLoader.cleanup();
		}

		/**
		 * Create goes through the shared setupScene: run registers a ConnectionAcceptCallback as
		 * its listener before switching to it, so the player's selection comes back here.
		 */
		static class HostCreateCallback implements Button.ClickCallback
		{
			final HostMenu host;
			final GameEngine game;
			final StageSetup[] stages;

			HostCreateCallback(HostMenu host, GameEngine game, StageSetup[] stages)
			{
				this.host = host;
				this.game = game;
				this.stages = stages;
			}

			@Override
			public void run()
			{
				game.setupScene.setListener(new ConnectionAcceptCallback(this));
				game.setScene(game.setupScene);
			}

			static class ConnectionAcceptCallback implements MainMenu.ModeSelectListener
			{
				final HostCreateCallback callback;

				ConnectionAcceptCallback(HostCreateCallback callback)
				{
					this.callback = callback;
				}

				/**
				 * The chosen role becomes the host's side in WaitMenu; the level argument is not
				 * used.
				 */
				@Override
				public void onSelect(LevelMap role, int level)
				{
					callback.game.setScene(new WaitMenu(callback.game, role, callback.stages));
				}
			}
		}
	}

	public static class SearchMenu extends BaseScreen
	{
		private final ScrollingText label;
		/**
		 * socket is written only by the client listener; connection, pendingBuffer and started are
		 * set from render and from the connection listener.
		 */
		private BluetoothSocket socket;
		private NetworkConnection connection;
		private ByteBuffer pendingBuffer;
		private boolean started;

		private final StageSetup[] stages;

		public SearchMenu(final GameEngine display, final StageSetup[] stages)
		{
			super(display);

			this.stages = stages;
			started = false;

			ImageWidget background = new ImageWidget(map.menuBackground, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);
			ImageWidget backLine = new ImageWidget(map.menuBackLine, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);

			renderables.add(background);
			renderables.add(backLine);

			addChild(MainMenuScreen.createBackButton(display, new Button.ClickCallback()
			{
				@Override
				public void run()
				{
					reset();
				}
			}));

			// The listener only stores the socket; render checks the field every frame and does
			// the connection setup there.
			display.textureLoader.startClient(new SocketConnectedListener()
			{
				@Override
				public void onSocketConnected(BluetoothSocket connection)
				{
					socket = connection;
				}
			});

			label = new ScrollingText(display.atlas, -0.2f, 0, 1.0f, 0.2f, 0.07f,
					"Searching", "Searching.", "Searching..", "Searching...");
		}

		/**
		 * Reads the action id first. A mismatch with SETUP is only logged, and the rest of the
		 * buffer still goes into a CreateGameJob queued on display as a pending action.
		 */
		private void handleSetup(ByteBuffer buffer)
		{
			int actionId = buffer.getInt();
			if (actionId != ActionCommand.ActionType.SETUP.ordinal())
			{
				Log.w("Connection", "Bluetooth Setup Client, wrong ordinal:" + actionId);
			}

			CreateGameJob job = new CreateGameJob(display, connection, buffer, false, stages);
			display.addPendingAction(job);
		}

		@Override
		public void reset()
		{
			display.setScene(new HostMenu(display, stages));
		}

		@Override
		public void render(SpriteBatch batch, float delta)
		{
			super.render(batch, delta);

			// started limits this block to one run, so only one DataThread and connection are
			// built per menu even though socket stays set.
			if (socket != null && !started)
			{
				started = true;
				DataThread thread = new DataThread(socket);
				thread.start();

				connection = new ReliableConnection(thread);
				connection.setListener(new NetworkConnection.Listener()
				{
					@Override
					public void onMessage(ByteBuffer buffer)
					{
						// Only the first message is kept, because the listener removes itself;
						// render passes the buffer to handleSetup on a later frame.
						pendingBuffer = buffer;
						connection.setListener(null);
					}

					@Override
					public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer buffer)
					{
						Log.d("Bluetooth", "Event:" + event);
					}
				});
			}

			// Clearing the buffer after handling it keeps the same setup from being queued twice.
			if (pendingBuffer != null)
			{
				handleSetup(pendingBuffer);
				pendingBuffer = null;
			}

			batch.begin();
			label.draw(batch);
			label.update(delta);
			batch.flush();
		}
	}

	public static class WaitMenu extends BaseScreen
	{
		private final ScrollingText label;
		private final StageSetup[] boards;
		private final LevelMap role;

		private boolean started;

		private BluetoothSocket socket;
		private SetupGameJob session;

		public WaitMenu(final GameEngine display, final LevelMap role, final StageSetup[] boards)
		{
			super(display);

			this.boards = boards;
			this.role = role;
			this.started = false;

			ImageWidget background = new ImageWidget(map.menuBackground, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);
			ImageWidget backLine = new ImageWidget(map.menuBackLine, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);

			renderables.add(background);
			renderables.add(backLine);

			addChild(MainMenuScreen.createBackButton(display, new Button.ClickCallback()
			{
				@Override
				public void run()
				{
					reset();
				}
			}));

			// The host side mirrors SearchMenu: startServer's listener stores the socket, and
			// render starts the session.
			display.textureLoader.startServer(new SocketConnectedListener()
			{
				@Override
				public void onSocketConnected(BluetoothSocket connection)
				{
					socket = connection;
				}
			});

			this.label = new ScrollingText(display.atlas, -0.45f, 0, 1.0f, 0.2f, 0.07f,
					"Waiting for second player",
					"Waiting for second player.",
					"Waiting for second player..",
					"Waiting for second player...");
		}

		/**
		 * Wraps the socket in a started DataThread and a ReliableConnection, then builds the
		 * SetupGameJob with the host's role; that job is driven from render rather than queued.
		 */
		private void startSession(BluetoothSocket boardSocket)
		{
			DataThread dataThread = new DataThread(boardSocket);
			dataThread.start();

			NetworkConnection board = new ReliableConnection(dataThread);

			session = new SetupGameJob(display, board, role, false, boards);
		}

		@Override
		public void reset()
		{
			display.textureLoader.cleanup();
			display.setScene(display.gameScene);
		}

		@Override
		public void render(SpriteBatch batch, float delta)
		{
			super.render(batch, delta);

			batch.begin();
			label.draw(batch);
			label.update(delta);

			if (socket != null && !started)
			{
				started = true;
				startSession(socket);
			}

			// session stays null until a socket arrives; after that it is updated every frame
			// while this menu is shown.
			if (session != null)
			{
				session.update(display, delta);
			}

			batch.flush();
		}
	}
}
