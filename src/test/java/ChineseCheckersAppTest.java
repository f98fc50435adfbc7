/*
 * These tests drive ChineseCheckersApp through init(), paint() into an offscreen image, and mouse
 * events handed straight to CCMouseAdapter handlers. They then check the app's internal state:
 * ball_pos, ccb, options, prev_moves and the poller thread. setUp builds the window, waits for the
 * images and paints once, so each test begins on a fresh two-player game. The helpers turn board
 * cells into event coordinates through boardToPng, shifted to the ball's middle and doubled for
 * the 640x480 area.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * Drives the applet as its window does: init(), paint() into a
 * 640x480 area (twice the 320x240 canvas) and real mouse events.
 * Needs a display (see README).
 */
public class ChineseCheckersAppTest
{
   /**
    * Both fields are rebuilt in setUp for every test, so no game state carries over between tests.
    */
   ChineseCheckersApp app;
   Frame frame;

   @Before
   public void
   setUp() throws Exception
   {
      app = new ChineseCheckersApp();
      app.init();
      frame = new Frame();
      frame.setLayout(null); /* keeps the 640x480 below */
      frame.add(app);
      frame.pack();
      // The size is set after pack(), which would otherwise lay out the applet at its own
      // preferred size.
      app.setSize(640, 480);
      /* what run() does once the images are in */
      app.tracker.waitForID(0);
      app.ready_to_go = 1;
      // One paint before any test runs, so assertions read the state left by a normal first draw.
      paint();
   }

   @After
   public void
   tearDown()
   {
      // Releases the window so that repeated tests do not pile up open frames.
      frame.dispose();
   }

   void
   paint()
   {
      // Draws into a throwaway 640x480 RGB image, so nothing has to reach the screen.
      app.paint(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics());
   }

   /* a mouse event over the middle of the ball drawn at the cell (r,c) */
   MouseEvent
   at(int id, int r, int c)
   {
      // boardToPng gives the ball's canvas point. Adding 6 reaches its middle, and doubling maps
      // the 320x240 canvas onto the 640x480 area, so a ball at (100,50) gives an event at
      // (212,112).
      Point pt = app.boardToPng(new ChineseCheckersMove(r, c));
      return(new MouseEvent(app, id, 0, 0, 2*(pt.x+6), 2*(pt.y+6), 1, false));
   }

   void
   drag(int r1, int c1, MouseEvent release)
   {
      // Press and release each go to a new adapter bound to app.
      app.new CCMouseAdapter(app).mousePressed(at(MouseEvent.MOUSE_PRESSED, r1, c1));
      app.new CCMouseAdapter(app).mouseReleased(release);
   }

   Set<Point>
   piecePositions()
   {
      // The first six ball_pos entries are the seat-selector balls checked in
      // startLoadsImagesAndLaysOutTwoPlayers. The rest are pieces, compared as a set so their
      // order does not matter.
      return(new HashSet<Point>(Arrays.asList(app.ball_pos).subList(6, app.ball_pos.length)));
   }

   @Test
   public void
   startLoadsImagesAndLaysOutTwoPlayers()
   {
      assertFalse(app.tracker.isErrorAny());
      assertTrue(app.tracker.checkAll());
      // 26 is 6 selector balls plus 2 players times 10 pieces, the same rule as players*10 + 6
      // below.
      assertEquals(26, app.ball_pos.length);
      Set<Point> expected = new HashSet<Point>();
      // Scans the whole 17x13 grid, and a pieceAt value above 0 marks an occupied cell.
      for (byte r = 0;  r < 17;  r++)
         for (byte c = 0;  c < 13;  c++)
            if (app.ccb.pieceAt(r, c) > 0) {
               expected.add(app.boardToPng(new ChineseCheckersMove(r, c)));
            }
      assertEquals(20, expected.size());
      assertEquals(expected, piecePositions());
      for (int ii = 0;  ii < 6;  ii++) {
         // The selector balls sit at x=10, with y running 25, 60, 95 and so on up to 200.
         assertEquals(new Point(10, 25+35*ii), app.ball_pos[ii]);
      }
   }

   @Test(timeout = 10000) /* the waits below end, or this fails */
   public void
   stopEndsPollerAndRestartAddsNoMoreListeners() throws Exception
   {
      app.ready_to_go = 0; /* as before the first start() */
      app.start();
      // The first thread is kept because start() sets app.poller again.
      Thread first = app.poller;
      while (first.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
      // stop() must let the poller end within the 2-second join, or the isAlive check fails.
      app.stop();
      first.join(2000);
      assertFalse(first.isAlive());

      app.start();
      while (app.poller.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
      // After a stop and a second start, exactly one mouse listener and one motion listener are
      // registered.
      assertEquals(1, app.getMouseListeners().length);
      assertEquals(1, app.getMouseMotionListeners().length);
      app.stop();
      app.poller.join(2000);
      assertFalse(app.poller.isAlive());
   }

   @Test
   public void
   seatSelectorCyclesOptionAndStartsNewGame()
   {
      int[] options = new int[3];
      int[] players = new int[3];
      for (int ii = 0;  ii < 3;  ii++) {
         // The press lands at (32,202), which is canvas (16,101), the middle of the third selector
         // ball (y = 25+70, plus 6).
         app.new CCMouseAdapter(app).mousePressed(new MouseEvent(app, MouseEvent.MOUSE_PRESSED,
               0, 0, 2*16, 2*(25+70+6), 1, false));
         options[ii] = app.options[2];
         players[ii] = app.ccb.numPlayers();
         assertEquals(players[ii]*10 + 6, app.ball_pos.length);
      }
      // Three presses cycle options[2] through 1, 2 and 0, giving 3, 3 and 2 players, and ball_pos
      // is resized for each new game.
      assertArrayEquals(new int[] { 1, 2, 0 }, options);
      assertArrayEquals(new int[] { 3, 3, 2 }, players);
   }

   @Test
   public void
   dragMovesPieceOnlyToLegalCell()
   {
      Set<Point> before = piecePositions();
      // (3,5) to (8,6) is not a legal move, and the second drag is released at canvas (310,10), so
      // both drags are refused.
      drag(3, 5, at(MouseEvent.MOUSE_RELEASED, 8, 6));
      drag(3, 5, new MouseEvent(app, MouseEvent.MOUSE_RELEASED, 0, 0, 620, 20, 1, false));
      assertEquals(before, piecePositions());
      // After the refusals it is still player 1's turn and the piece at (3,5) is still there.
      assertEquals(1, app.ccb.current_player);
      assertEquals(1, app.ccb.pieceAt((byte)3, (byte)5));

      // A one-step slide from (3,4) to (4,4) is accepted, the turn passes to player 2 and
      // prev_moves[0] records the move.
      drag(3, 4, at(MouseEvent.MOUSE_RELEASED, 4, 4));
      assertEquals(0, app.ccb.pieceAt((byte)3, (byte)4));
      assertEquals(1, app.ccb.pieceAt((byte)4, (byte)4));
      assertEquals(2, app.ccb.current_player);
      assertEquals(new ChineseCheckersMove((byte)3, (byte)4, (byte)4, (byte)4), app.prev_moves[0]);
      assertTrue(piecePositions().contains(app.boardToPng(new ChineseCheckersMove(4, 4))));
   }

   @Test
   public void
   computerPlayerMoveIsAppliedByPaint()
   {
      // options[0] set to 2 is what this test uses to put player 1 under computer control.
      app.options[0] = 2;
      /* the AI's repaint() would let the window's own paint() take the move first */
      synchronized (app) {
         app.startStopAI(false);
         ChineseCheckersMove mv = app.move_calc.checkResult();
         assertNotNull(mv);
         ChineseCheckersMove from = new ChineseCheckersMove(mv.row_from, mv.col_from);
         // The AI's move must be one that generateMoves gives from the same start cell.
         assertTrue(Arrays.asList(app.ccb.generateMoves(from)).contains(mv));

         // The pending AI move takes effect only when paint() runs: the start cell empties, the
         // target holds player 1 and the turn passes to 2.
         paint();
         assertEquals(0, app.ccb.pieceAt(mv.row_from, mv.col_from));
         assertEquals(1, app.ccb.pieceAt(mv.row_to, mv.col_to));
         assertEquals(2, app.ccb.current_player);
         assertEquals(mv, app.prev_moves[0]);
         assertTrue(piecePositions().contains(app.boardToPng(mv)));
      }
   }

   @Test
   public void
   pngToBoardInvertsBoardToPngOnEveryCell()
   {
      for (byte r = 0;  r < 17;  r++)
         for (byte c = 0;  c < 13;  c++)
            if (ChineseCheckersBoard.rc_to_ix(r, c) >= 0) {
               ChineseCheckersMove cell = new ChineseCheckersMove(r, c);
               assertEquals(cell, app.pngToBoard(app.boardToPng(cell)));
            }
   }
}
