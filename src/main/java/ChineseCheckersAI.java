import java.applet.Applet;
import java.util.Random;

/* ----------------------------------------------------------------- */
/**
 * Artificial Intelligence (I use the term loosely) for moving the
 * current player's pieces in a Chinese Checkers game.  Every legal
 * move of every piece is scored by how much closer it brings the
 * piece to the goal, plus a little random noise, and the best-scoring
 * move is chosen.
 */
public class ChineseCheckersAI extends Thread
{
   /* ---------------------------------------------------------------- */
   /* instance variables */

   ChineseCheckersBoard brd;    /* my board to analyze */
   /**
    * Set by run() and read by checkResult(); it stays null until a search has finished.
    */
   volatile ChineseCheckersMove result; /* analysis result */
   volatile boolean give_up;    /* request to stop search */
   volatile Applet needs_repaint; /* notify this applet when we're done */
   Random rnd;                  /* random generator */


   /* ---------------------------------------------------------------- */
   /* constructor */

   public ChineseCheckersAI(ChineseCheckersBoard brd,
			    Applet needs_repaint)
   {
      this.brd = brd;
      this.needs_repaint = needs_repaint;
      result = null;
      give_up = false;
      rnd = new Random();
   }


   /* ---------------------------------------------------------------- */
   /*
    * Ask this thread to stop; no repaint is requested afterwards.
    */

   public void giveUp()
   {
      // Clearing needs_repaint stops run() from asking the applet to repaint if it finishes after
      // being abandoned.
      give_up = true;
      needs_repaint = null;
   }


   /* ---------------------------------------------------------------- */
   /* public run method - go find a move that's best for current player */

   public void run()
   {
      ChineseCheckersMove goal;
      ChineseCheckersMove[] moves, piece_moves;
      ChineseCheckersMove loop_backmarker, loop_this, loop_move;
      ChineseCheckersMove loop_best, first_best;
      double dtmp;
      double loop_best_val, first_best_val;
      int ii, jj;

      // With no goal there is nothing to score, so result stays null and no repaint is requested.
      goal = brd.goal();
      if (goal == null)
	 return;

      /*
       * Find the rear-most piece, the one furthest from the goal.
       * The scores of its moves are scaled up below.
       */
      loop_backmarker = null;
      // The strict comparison keeps the first piece on a tie. If every distance is 0, no
      // backmarker is found and no piece gets the boost.
      dtmp = 0.0;
      moves = brd.generateStarts();
      for (ii = 0;  ii < moves.length;  ii++) {
	 loop_this = moves[ii];
	 if (dtmp < loop_this.dis2F(goal)) {
	    dtmp = loop_this.dis2F(goal);
	    loop_backmarker = loop_this;
	 }
      }
      System.out.println("backmarker="+loop_backmarker);

      /*
       * Consider each piece individually, finding a home-roughly-bound
       * move for each and then choosing the best of them.
       */
      first_best = null;
      // A floor of -1000 is well below any score, so the first legal move always replaces it. If
      // no piece has a move, the result is null.
      first_best_val = -1000.0;
      for (ii = 0;  ii < moves.length;  ii++) {
	 loop_this = moves[ii];

	 loop_best = null;
	 loop_best_val = -1000.0;

	 /*
	  * For this piece, consider each home-bound move and find the
	  * best rate based on distance from home.
	  */
	 piece_moves = brd.generateMoves(loop_this);
	 for (jj = 0;  jj < piece_moves.length;  jj++) {
	    if (give_up)
	       return;

	    loop_move = piece_moves[jj];
	    // The gain is the distance to the goal from the start square minus the distance from the
	    // end square. For example, with dis2F 100 and dis2T 64, the gain is 10 - 8 = 2.
	    dtmp = Math.sqrt(loop_move.dis2F(goal)) -
	           Math.sqrt(loop_move.dis2T(goal));

	    /*
	     * Scale the scores of moves made by the rear-most piece.
	     */
	    if (loop_this == loop_backmarker)
	       dtmp = dtmp * 2.10;

	    // Adds noise in [0, 1), so moves with equal gains are chosen in varying order and the play
	    // is not fixed.
	    dtmp += rnd.nextFloat();
	    // Tracks the best move over all pieces. This is the move that gets returned.
	    if (dtmp > first_best_val) {
	       first_best = loop_move;
	       first_best_val = dtmp;
	    }
	    // The best move for this piece alone is only printed.
	    if (dtmp > loop_best_val) {
	       loop_best = loop_move;
	       loop_best_val = dtmp;
	    }
	 }
	 System.out.println("move="+loop_best+" score= "+loop_best_val);
      }

      /* So we have our maximizer. */
      System.out.println("final="+first_best+" score= "+
			 first_best_val);
      result = first_best;

      // Only notifies the applet if giveUp() was not called.
      Applet to_repaint = needs_repaint;
      if (to_repaint != null)
            to_repaint.repaint();
   }


   /* ---------------------------------------------------------------- */
   /*
    * Check to see if we have a result.  If so, return it; if not,
    * or if we were asked to give up, return null.
    */

   synchronized ChineseCheckersMove checkResult()
   {
      // After giveUp(), no result is reported, even one that was already found.
      if (give_up)
         return(null);
      return(result);
   }
}
