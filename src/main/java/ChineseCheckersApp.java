import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;

/* ----------------------------------------------------------------- */
/**
 * Implement Chinese Checkers game.  The applet and application code
 * are tied closest to the graphics representations, while the game
 * logic and raw board representation is handled by others
 * (ChineseCheckersBoard.java, ChineseCheckersMove, and
 * ChineseCheckersAI.java).
 */
public class ChineseCheckersApp extends Applet
   implements java.lang.Runnable
{
   /* ---------------------------------------------------------------- */
   /* instance variables */

   MediaTracker tracker; /* tracks image files until done loading 'em */
   /**
    * All images are registered under tracker ID 0, so run() waits for all of them at once.
    */
   Image pics_board;              /* board image */
   Image pics_target;             /* target bits */
   Image pics_ball[];             /* bitmaps for balls */
   Image pics_winner[];           /* win indicator bitmaps */
   Image pics_option[];           /* disabled/human/cpu bitmaps */
   Image offscreen;               /* for preparing the display */

   ChineseCheckersBoard ccb;      /* the game @ hand */
   /**
    * Indices 0..5 are the player selector balls at the left edge. The board pieces follow, and the
    * ball being dragged is kept last.
    */
   Point ball_pos[];              /* offsets of balls in the window */
   byte ball_val[];               /* index into pics_ball for each ball */
   AffineTransform win_to_png;    /* window to png transform */

   int ready_to_go;               /* graphics are loaded */
   byte options[];                /* user options for each player */
   byte player[];                 /* player numbers (n-th agent) */
   /**
    * Maps the n-th active player on the board (0-based) to its selector slot, which also picks its
    * colour and its option.
    */
   byte r_player[];               /* agent for n-th player */
   ChineseCheckersAI move_calc;   /* AI @ work */

   Thread poller;                 /* poll for AI result */

   ChineseCheckersMove prev_moves[]; /* last move of each player */
   int drag_ball;                    /* ball being moved by user */
   Point drag_old_pos;               /* where drag start from */
   Point drag_translate;             /* user deviation from cursor */
   ChineseCheckersMove drag_moves[]; /* moves that are legal for a drag */
   int repaint_ball;                 /* final pos of drag_ball */

   /**
    * Sum of the squared pixel misses of the user's drops, with each miss capped at 4.
    */
   double err_sq_tot;             /* accumulated squared err of drag */


   /* ---------------------------------------------------------------- */
   /*
    * Attempt to fetch the image from the codebase; if that fails,
    * pull it out of the jar file
    */

   Image
   fetchImage(String nm)
   {
      Image rslt;

      if (tracker == null) {
         tracker = new MediaTracker(this);
      }

      /* figure out appletviewer or browser */
      try {
         // This fails when there is no applet stub, as when run from main, and control falls
         // through to the class-loader path.
         getAppletContext();
         rslt = getImage(getDocumentBase(), nm);
         tracker.addImage(rslt,0);
         return(rslt);
      }
      catch (Exception e) {
      }

      /* must be java application */
      rslt = Toolkit.getDefaultToolkit().getImage
	 (getClass().getClassLoader().getResource(nm));
      tracker.addImage(rslt,0);
      return(rslt);
   }


   /* ---------------------------------------------------------------- */
   /*
    * Compute the error introduced by this drag operation.  In other
    * words, how far off are we from what we coulda got if the user
    * had just moved the piece on top of where it wants to go?  In
    * addition, a ball that is more than two pixels off is pulled in
    * to two pixels from where it belongs.
    */

   double
   calcBallErr(Point ball_now, Point ball_where)
   {
      double rslt;
      double dx, dy, mul;

      /* how far off are we? */
      rslt = ball_now.distanceSq(ball_where);
      // Within 2 pixels (a squared distance of 4), the position is left as it is.
      if (rslt <= 4.0)
         return(rslt);

      /*
       * If we're off by more than two pixels, snap back to
       * a distance of 2.0.
       */
      dx = ball_now.getX() - ball_where.getX();
      dy = ball_now.getY() - ball_where.getY();

      // Scales the offset to a length of 2 and moves ball_now in place. For an offset of (6,8),
      // the distance is 10 and mul is 0.2, so the ball ends up at (+1.2,+1.6) from the target,
      // rounded to (+1,+2). The return value is then capped at 4.
      mul = 2.0 / Math.sqrt(rslt);
      dx *= mul;
      dy *= mul;
      ball_now.x = (int)(ball_where.getX() + dx + 0.5);
      ball_now.y = (int)(ball_where.getY() + dy + 0.5);

      return(4.0);
   }


   /* ---------------------------------------------------------------- */
   /*
    * Check the given list of ball positions to see if there is a ball
    * at the given offset.  Taking into account that the given position
    * will usually be slightly off, we just see if there are any
    * that are close and return the closest.  Return less-than-0 if
    * nothing is close.
    */

   int
   findBestBall(Point ball_near, int ox, int oy)
   {
      int rslt;
      int ii;
      double dist, ddist;
      Point pt;

      rslt = -1;
      ddist = -1.0;
      for (ii = 0;  ii < ball_pos.length;  ii++) {
         pt = new Point(ball_pos[ii]);
         pt.translate(ox,oy);

         dist = ball_near.distanceSq(pt);
         // Compares squared distances so no sqrt is needed per ball. Only the winner gets a sqrt
         // for the 8-pixel cutoff below.
         if (rslt < 0  ||  dist < ddist) {
            ddist = dist;
            rslt = ii;
         }
      }
      // A click more than 8 pixels from every ball counts as a miss.
      if (rslt >= 0  &&  Math.sqrt(ddist) < 8.0)
         return(rslt);
      return(-1);
   }


   /* ---------------------------------------------------------------- */
   /*
    * Class to handle mouse moves
    */

   class CCMouseAdapter extends MouseAdapter
   {
      Applet ap;

      public CCMouseAdapter(Applet a)
      {
         ap = a;
      }

      public void
      mousePressed(MouseEvent evt)
      {
         // Reads the transform that paint() last set. Before the first paint there is none, so
         // clicks are ignored.
         AffineTransform win_to_png = ChineseCheckersApp.this.win_to_png;
         if (win_to_png == null)
            return;

         Point ctr = new Point();
         win_to_png.transform(evt.getPoint(), ctr);

         /*
          * Check to see if this is a ball; if so,
          * remove it from the list and store it as the ball
          * being dragged.
          */
         int ball_ii = findBestBall(ctr,6,6);
         if (ball_ii >= 0) {
	    // The first six balls are player selectors. A click cycles that slot through 0, 1, 2 (the
	    // disabled, person and cpu images) and starts a new game.
	    if (ball_ii < 6) {
               drag_ball = -1;
               options[ball_ii] = (byte)(options[ball_ii] + 1);
               if (options[ball_ii] > 2)
                  options[ball_ii] = 0;
               newGame();
               repaint();
               return;
	    }
            // Keeps the offset between the grab point and the ball, so the ball does not jump
            // under the cursor while dragged.
            drag_translate = new Point((int)(ball_pos[ball_ii].getX()
                  - ctr.getX()), (int)(ball_pos[ball_ii].getY() - ctr.getY()));

            Point use_pos = ball_pos[ball_ii];
            byte use_val = ball_val[ball_ii];
            int ii;
            // Moves the grabbed ball to the end of both arrays, keeping pos and val paired, so
            // drag_ball is always the last index.
            for (ii = ball_ii;  ii < ball_pos.length-1;  ii++) {
               ball_pos[ii] = ball_pos[ii+1];
               ball_val[ii] = ball_val[ii+1];
            }
            ball_pos[ii] = use_pos;
            ball_val[ii] = use_val;
            drag_ball = ii;
            drag_old_pos = use_pos;
            // The legal targets are fetched once when the ball is picked up. They are drawn as
            // target dots and checked on release.
            drag_moves = ccb.generateMoves(pngToBoard(drag_old_pos));

            repaint();
         }
      }

      public void
      mouseReleased(MouseEvent evt)
      {
         if (ChineseCheckersApp.this.drag_ball < 0)
            return;
         int drag_ball = ChineseCheckersApp.this.drag_ball;
         // Ends the drag before any early return, so later motion events are ignored.
         ChineseCheckersApp.this.drag_ball = -1;

         AffineTransform win_to_png = ChineseCheckersApp.this.win_to_png;
         if (win_to_png == null) {
            drag_moves = null;
            repaint();
            return;
         }
         Point ctr = new Point();
         win_to_png.transform(evt.getPoint(), ctr);
         ctr.translate((int)drag_translate.getX(),
                       (int)drag_translate.getY());


         /* see where the ball was dropped */
         Point drop_where = null;
         ChineseCheckersMove drop_to = null;
         ChineseCheckersMove drop_from;
         try {
            // boardToPng throws this exception for an off-board square, which leaves drop_where
            // null so the ball goes back.
            drop_to = pngToBoard(ctr);
            drop_where = boardToPng(drop_to);
         }
         catch (ArrayIndexOutOfBoundsException eee) {
            /* fall thru - silently ignore */
         }

         /* check if drop was valid */
         if (drop_where != null) {
            drop_from = pngToBoard(drag_old_pos);
            Point drag_where = boardToPng(drop_from);
            double dbl_tot = calcBallErr(drag_old_pos, drag_where);
            // Undoes the error of snapping the start position, then adds the error of this drop.
            // Both calls may pull the Point they are given to within 2 pixels.
            err_sq_tot -= dbl_tot; /* remove err in drag_old_pos to valid pos */
            dbl_tot = calcBallErr(ctr, drop_where);
            err_sq_tot += dbl_tot; /* add err in ctr to drop_where */
            ball_pos[drag_ball] = ctr;

            /*
             * If we got a valid list of moves, accept this one
             * if it's valid from the current position.
             */
            if (drag_moves==null || drop_from==null) {
               ball_pos[drag_ball] = drag_old_pos;
            }
            else {
               boolean good_move = false;
               ChineseCheckersMove match = new ChineseCheckersMove(drop_from, drop_to);
               ChineseCheckersMove mm;
               for (int ii = 0;  ii < drag_moves.length;  ii++) {
                  // Read before ccb.move(), so prev_moves is stored under the player who made this
                  // move.
                  int nplayer = ccb.current_player - 1;
                  mm = drag_moves[ii];
                  if (mm.equals(match)) {

                     /* good move - but is it legal? */
                     good_move = true;

                     byte winner=0;
                     // A negative result means the board refused the move, and the ball returns to
                     // where it was. A positive result is the winner.
                     if ((winner=ccb.move(mm)) < 0) {
                        good_move = false;
                     }
                     else {
                        prev_moves[nplayer] = mm;
                     }
                     if (winner > 0) {
                        System.out.println("WINNER! "+winner);
                     }
                     // Lets a computer player take the next turn if one is due.
                     startStopAI(false);
                     break;
                  }
               }
               if (!good_move) {
                  /* move to previous position for player */
                  ball_pos[drag_ball] = drag_old_pos;
               }
            }
         }
         else {
            ball_pos[drag_ball] = drag_old_pos;
         }

         /* don't keep around the list of legal moves for dragged ball */
         drag_moves = null;

         repaint();
      }
   }


   /* ---------------------------------------------------------------- */
   /*
    * Create separate class for mouse motion.
    */

   class CCMouseMotionAdapter extends MouseMotionAdapter
   {
      public void
      mouseDragged(MouseEvent evt)
      {
         if (drag_ball < 0)
            return;

         AffineTransform win_to_png = ChineseCheckersApp.this.win_to_png;
         if (win_to_png == null)
            return;

         Point ctr = new Point();
         win_to_png.transform(evt.getPoint(), ctr);
         ctr.translate((int)drag_translate.getX(),
         	       (int)drag_translate.getY());
         ball_pos[drag_ball] = ctr;
         repaint();
      }
   }


   /* ---------------------------------------------------------------- */
   /*
    * Convenience routine to find the nearest board position to the
    * given (png-centric) point.  Rather than compute it closed-form,
    * just brute-force convert possible values and pick the "nearest"
    * one in Cartesian space.  If none of the candidates is on the
    * board, the returned move holds -1 for both coordinates.
    */

   ChineseCheckersMove
   pngToBoard(Point pt)
   {
      int top_x, top_y;
      double dbl;

      if (pt == null)
         return(null);

      // Inverts boardToPng's row formula y = 13*r + 10 to get a first guess. The cast truncates
      // toward zero, and the nearby candidates below cover the rounding.
      dbl = pt.getY() - 10.0;
      dbl = (dbl / 13.0) - 0.5;
      top_y = (int)dbl;

      dbl = pt.getX() - 59.0;
      dbl = (dbl / 16.0) - 0.5;
      top_x = (int)dbl;

      /* try all four corners of a square; choose the nearest */
      ChineseCheckersMove rslt = null;
      ChineseCheckersMove mv_tst;
      double dtmp=0.0, loop_dtmp;
      Point loop_ptst = null;
      // These stay -1 if no candidate is on the board, which gives a move that later calls treat
      // as off the board.
      int the_x = -1, the_y = -1;

      try {
	 mv_tst = new ChineseCheckersMove(top_y,top_x);
	 loop_ptst = boardToPng(mv_tst);
	 loop_dtmp = loop_ptst.distanceSq(pt);
	 if (rslt==null || loop_dtmp < dtmp) {
	    rslt = mv_tst;
	    dtmp = loop_dtmp;
	    the_x = top_x;
	    the_y = top_y;
	 }
      }
      catch (ArrayIndexOutOfBoundsException eee) {}
      try {
	 mv_tst = new ChineseCheckersMove(top_y+1,top_x);
	 loop_ptst = boardToPng(mv_tst);
	 loop_dtmp = loop_ptst.distanceSq(pt);
	 if (rslt==null || loop_dtmp < dtmp) {
	    rslt = mv_tst;
	    dtmp = loop_dtmp;
	    the_x = top_x;
	    the_y = top_y+1;
	 }
      }
      catch (ArrayIndexOutOfBoundsException eee) {}
      try {
	 mv_tst = new ChineseCheckersMove(top_y+1,top_x+1);
	 loop_ptst = boardToPng(mv_tst);
	 loop_dtmp = loop_ptst.distanceSq(pt);
	 if (rslt==null || loop_dtmp < dtmp) {
	    rslt = mv_tst;
	    dtmp = loop_dtmp;
	    the_x = top_x+1;
	    the_y = top_y+1;
	 }
      }
      catch (ArrayIndexOutOfBoundsException eee) {}
      try {
	 mv_tst = new ChineseCheckersMove(top_y,top_x+1);
	 loop_ptst = boardToPng(mv_tst);
	 loop_dtmp = loop_ptst.distanceSq(pt);
	 if (rslt==null || loop_dtmp < dtmp) {
	    dtmp = loop_dtmp;
	    the_x = top_x+1;
	    the_y = top_y;
	 }
      }
      catch (ArrayIndexOutOfBoundsException eee) {}

      return(new ChineseCheckersMove(the_y, the_x));
   }


   /* ---------------------------------------------------------------- */
   /*
    * Convenience routine to go from a board position to
    * a graphical postion.
    */

   Point
   boardToPng(ChineseCheckersMove mv)
   {
      if (ccb == null)
	 throw new NullPointerException("No board");
      if (mv.gIXT() < 0)
	 throw new ArrayIndexOutOfBoundsException("Illegal move");
      int rx = mv.gXT();
      // Columns are in half-steps of 16 pixels, with integer division. For example, rx 3 gives
      // 48/2 + 59 = 83, and row 2 gives 13*2 + 10 = 36.
      return(new Point(16*rx/2 + 59, 13*mv.gRT() + 10));
   }


   /* ---------------------------------------------------------------- */
   /*
    * Convenience routine to go from a board position to
    * a graphical postion, based on the "from" part of the move.
    */

   Point
   boardToPngF(ChineseCheckersMove mv)
   {
      if (ccb == null)
	 throw new NullPointerException("No board");
      if (mv.gIXF() < 0)
	 throw new ArrayIndexOutOfBoundsException("Illegal move");
      int rx = mv.gXF();
      return(new Point(16*rx/2 + 59, 13*mv.gRF() + 10));
   }


   /* ---------------------------------------------------------------- */
   /*
    * Reset my world view to all starting positions.
    */

   void
   newGame()
   {
      int nplayer = 0;

      // Stops any search on the old board before it is replaced.
      startStopAI(true);

      err_sq_tot = 0.0;   /* map user's errors */
      int ii;
      for (ii = 0;  ii < 6;  ii += 1) {
	 player[ii] = 0;
	 r_player[ii] = 0;
      }
      // Numbers the enabled slots in order. For example, options {1,0,2,0,0,0} give r_player[0]=0
      // and r_player[1]=2, so the board has 2 players.
      for (ii = 0;  ii < 6;  ii++) {
	 if (options[ii] > 0) {
	    player[ii] = (byte)nplayer;
	    r_player[nplayer] = (byte)ii;
	    nplayer++;
	 }
      }

      prev_moves = new ChineseCheckersMove[6];
      ccb = new ChineseCheckersBoard(nplayer);
      System.out.println("new board "+nplayer);
      int num_rem = ccb.numPieces();
      System.out.println("number pieces = "+num_rem);
      // There is one entry per board piece plus the six selector balls in front of them.
      ball_pos = new Point[num_rem + 6];
      ball_val = new byte[ball_pos.length];

      int row, col, owner;
      for (ii = 0; ii != 6; ii++) {
	 // Selector balls sit in a column at x=10, 35 pixels apart, with ball_val equal to the slot so
	 // each shows its own colour.
	 ball_pos[ii] = new Point(10, 25+35*ii);
	 ball_val[ii] = (byte)ii;
      }
      int jj = ii;
      for (row = 0;  row < 17;  row++) {
	 for (col = 0;  col < 13;  col++) {
	    owner = ccb.pieceAt((byte)row, (byte)col) ;
	    if (owner > 0) {
	       ball_pos[jj] = boardToPng(new ChineseCheckersMove((byte)row,(byte)col));
	       // pieceAt returns 1-based player numbers, and the colour comes from that player's
	       // selector slot.
	       ball_val[jj] = r_player[owner-1];
	       jj++;
	    }
	 }
      }
   }


   /* ---------------------------------------------------------------- */
   /* public init method */

   public void init()
   {
      ready_to_go = 0;
      drag_ball = -1;
      pics_board = fetchImage("pics/board.png");
      pics_target = fetchImage("pics/whitedot.png");
      pics_ball = new Image[6];
      pics_ball[0] = fetchImage("pics/blueball.png");
      pics_ball[1] = fetchImage("pics/pinkball.png");
      pics_ball[2] = fetchImage("pics/greenball.png");
      pics_ball[3] = fetchImage("pics/cyanball.png");
      pics_ball[4] = fetchImage("pics/redball.png");
      pics_ball[5] = fetchImage("pics/yellowball.png");
      pics_winner = new Image[6];
      pics_winner[0] = fetchImage("pics/bluewin.png");
      pics_winner[1] = fetchImage("pics/pinkwin.png");
      pics_winner[2] = fetchImage("pics/greenwin.png");
      pics_winner[3] = fetchImage("pics/cyanwin.png");
      pics_winner[4] = fetchImage("pics/redwin.png");
      pics_winner[5] = fetchImage("pics/yellowwin.png");
      pics_option = new Image[3];
      pics_option[0] = fetchImage("pics/disabled.png");
      pics_option[1] = fetchImage("pics/person.png");
      pics_option[2] = fetchImage("pics/cpu.png");

      prev_moves = new ChineseCheckersMove[6];
      options = new byte[6];
      // By default two human players are enabled and the other slots are disabled.
      options[0] = 1; options[1] = 1;
      options[2] = options[3] = options[4] = options[5] = 0;
      player = new byte[6];
      r_player = new byte[6];
      move_calc = null;
      newGame(); /* config u.i. and draw game @ first position */
   }


   /* ---------------------------------------------------------------- */
   /* public start method - fire up my thread */

   public void start()
   {
      poller = new Thread(this);
      poller.start();
   }

   /* ---------------------------------------------------------------- */
   /* public stop method - stop my thread; start() fires up a new one */

   public void stop()
   {
      if (poller != null)
         poller.interrupt();
   }


   /* ---------------------------------------------------------------- */
   /* Runnable public method - monitor state, discover when AI's done */

   public void run()
   {
      try {
	 // Mouse listeners are added only after every image has loaded, so nothing can be dragged
	 // while "Loading..." is shown.
	 tracker.waitForID(0);
      }
      catch (InterruptedException eee) {
         return;
      }
      if (ready_to_go == 0) { /* not on a restart */
	 addMouseListener(new CCMouseAdapter(this));
	 addMouseMotionListener(new CCMouseMotionAdapter());
      }
      ready_to_go = 1;
      repaint();
      while (true) {
	 // Polls every 0.3 seconds so a computer player's turn is started and its result picked up
	 // without user input.
	 try { Thread.sleep(300); /* 0.30 sec */ }
	 catch (InterruptedException eee) { return; /* stop() */ }
	 startStopAI(false); /* just poll results */
      }
   }


   /* ---------------------------------------------------------------- */
   /* public update method */

   public void update(Graphics g)
   {
      // Goes straight to paint without clearing, since paint covers the whole area from the
      // offscreen image.
      paint(g);
   }

   /* ---------------------------------------------------------------- */
   /*
    * Handle the AI, including interrogating it to find out if
    * it has finished.
    */

   public synchronized ChineseCheckersMove
   startStopAI(boolean stop_only)
   {
      ChineseCheckersMove rslt = null;

      try {
	 if (stop_only) {
	    if (move_calc != null) {
	       rslt = move_calc.checkResult();
	       move_calc.giveUp();
	    }
	    move_calc = null;
	 }
	 else if (move_calc == null) {
	    if (ccb != null) {
	       if (ccb.numPlayers() > 1) {
		  // Option 2 (cpu) is the only value above 1. current_player is 1-based, so it is mapped
		  // through r_player to the slot's option.
		  if (options[r_player[ccb.current_player-1]] > 1) {
		     move_calc = new ChineseCheckersAI(ccb, this);
		     move_calc.run();
		  }
	       }
	    }
	 }
	 else {
	    rslt = move_calc.checkResult();
	 }
      }
      catch (Exception e) { /* don't know what to expect here */
	 rslt = null;
      }

      return(rslt);
   }


   /* ---------------------------------------------------------------- */
   /* public paint method - draw board and move all pegs to it */

   public void paint(Graphics g)
   {
      AffineTransform cur_transform;
      AffineTransform it;
      Dimension lim;
      Graphics2D cvs;
      int ii, jj;
      Point ctr;
      Point pt1, pt2;

      /* initialize transformation */
      lim = getSize();
      g.setFont(new Font("SansSerif",Font.PLAIN,20));

      /* buffer everything on offscreen bitmap... */
      cvs = (Graphics2D)g;
      cur_transform = cvs.getTransform();
      AffineTransform win_to_cvs = new AffineTransform(cur_transform);
      // All drawing uses a 320x240 logical canvas scaled to the window. win_to_png is the inverse,
      // so a 640x480 window maps clicks by 0.5.
      win_to_cvs.scale(lim.width/320.0, lim.height/240.0);
      it = new AffineTransform();
      it.scale(320.0/lim.width, 240.0/lim.height);
      win_to_png = it;

      if (ready_to_go == 0) {
         /* show indication that we're not ready to draw */
         cvs.setTransform(win_to_cvs);
	 g.setColor(Color.white);
	 g.fillRect(0,0,lim.width,lim.height);
	 g.setColor(Color.black);
         g.drawChars("Loading...".toCharArray(),0,10,110,120);
	 cvs.setTransform(cur_transform);
         return;
      }

      /* check other player and move if computer */
      int nplayer = ccb.current_player - 1;
      // A finished AI move is applied here. The search is discarded, and the ball at the move's
      // start square is moved to its end square.
      ChineseCheckersMove mv = startStopAI(false); /* checks calculator */
      if (mv != null) {
	 startStopAI(true);
         if (ccb.move(mv) >= 0) {
	    prev_moves[nplayer] = mv;
            if ((jj=findBestBall(boardToPngF(mv),0,0)) >= 0) /* from pos */
               ball_pos[jj] = boardToPng(mv);
         }
      }

      /* draw into an offscreen buffer */
      if (offscreen == null)
         offscreen = createImage(320,240);
      Graphics og = offscreen.getGraphics();
      og.setClip(0,0,320,240);

      /* update static display */
      if (drag_ball < 0  ||  repaint_ball < 0) {
	 repaint_ball = -1;
	 og.drawImage(pics_board, 0, 0, this);

	 /* draw lines connecting moves by players */
	 for (ii = 0; ii < 6; ii++) {
	    if (prev_moves[ii] != null) {
               mv = prev_moves[ii];
	       while (mv != null) {
		  if (mv.history != null) {
		     pt1 = boardToPng(mv.history);
		     pt2 = boardToPng(mv);
		  }
		  else {
		     pt1 = boardToPngF(mv);
		     pt2 = boardToPng(mv);
		  }
		  // The (+5,+6) offset draws lines from near the middle of each ball image rather than its
		  // top-left corner.
		  og.drawLine(pt1.x+5, pt1.y+6, pt2.x+5, pt2.y+6);
		  mv = mv.history;
	       }
	    }
	 }

	 /* draw balls */
         for (ii = 0; ii < ball_pos.length; ii++) {
	    // The dragged ball is drawn last, after the other balls, so it appears on top.
	    if (ii == drag_ball) continue;

	    ctr = ball_pos[ii];
            if (ctr != null) {
               og.drawImage(pics_ball[ball_val[ii]], ctr.x, ctr.y, this);

	       /* draw user option indication associated with player's ball */
	       if (ii < 6) {
		  og.drawImage(pics_option[options[ii]], ctr.x + 13, ctr.y, this);
	       }
	    }
	 }

	 /* draw legal moves for dragged ball, if any */
	 if (drag_moves != null) {
	    for (ii = 0; ii < drag_moves.length; ii++) {
	       pt1 = boardToPng(drag_moves[ii]);
	       og.drawImage(pics_target, pt1.x, pt1.y, this);
	    }
	 }
      }

      /* draw win indication, if any */
      byte winner = ccb.winner();
      // winner is 1-based and is mapped to a selector slot to choose the colour of the win image.
      if (winner > 0)
	 og.drawImage(pics_winner[r_player[winner-1]], 100, 95, this);

      og.dispose();

      /* now paint updated display; finally, draw dragged ball */
      cvs.setTransform(win_to_cvs);
      cvs.drawImage(offscreen, 0, 0, this);
      if (drag_ball >= 0) {
	 cvs.drawImage(pics_ball[ball_val[drag_ball]],
		       ball_pos[drag_ball].x, ball_pos[drag_ball].y, this);
      }
   }


   /* ---------------------------------------------------------------- */
   /* public main method */

   public static void main(String[] argv)
   {
      Frame f = new Frame("Chinese Checkers");
      f.addWindowListener(
         new WindowAdapter() {
            public void
            windowClosing(WindowEvent e)
            {
               System.exit(0);
            }
         }
         );

      /* run applet as app */
      ChineseCheckersApp cca = new ChineseCheckersApp();
      cca.init();
      f.add("Center", cca);
      f.pack();
      // Sets the frame size after pack(), which overrides the packed size.
      f.setSize(new Dimension(320, 200));
      f.show();
      cca.start();
   }
}
