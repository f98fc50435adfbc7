/*
 * Models a Chinese checkers game on a six-pointed star stored as a 17-row by 13-column byte grid,
 * where odd rows sit half a cell to the right so the cells form a hexagonal layout. The
 * constructor gives corner regions to players and fills them with pieces. generateStarts lists the
 * current player's pieces, generateMoves expands one piece into every reachable destination
 * through a hop search plus single slides, and move applies a chosen destination, passes the turn
 * and checks for a winner. board, current_player and winner_player are shared state changed by
 * move and winner, and row/column pairs become board indices through rc_to_ix.
 */
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

class ChineseCheckersBoard {

    /**
     * Region code per cell, row-major with 13 cells per row: 0 is off the board, 1 the central
     * hexagon, and 2 to 7 the six corner triangles of ten cells each. Row 4, column 12 is index
     * 64, region 3.
     */
    public static byte[] board_shape = {
      /*  0 */ 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0,
      /*  1 */ 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0,
      /*  2 */ 0, 0, 0, 0, 0, 2, 2, 2, 0, 0, 0, 0, 0,
      /*  3 */ 0, 0, 0, 0, 2, 2, 2, 2, 0, 0, 0, 0, 0,
      /*  4 */ 7, 7, 7, 7, 1, 1, 1, 1, 1, 3, 3, 3, 3,
      /*  5 */ 7, 7, 7, 1, 1, 1, 1, 1, 1, 3, 3, 3, 0,
      /*  6 */ 0, 7, 7, 1, 1, 1, 1, 1, 1, 1, 3, 3, 0,
      /*  7 */ 0, 7, 1, 1, 1, 1, 1, 1, 1, 1, 3, 0, 0,
      /*  8 */ 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0,
      /*  9 */ 0, 6, 1, 1, 1, 1, 1, 1, 1, 1, 4, 0, 0,
      /* 10 */ 0, 6, 6, 1, 1, 1, 1, 1, 1, 1, 4, 4, 0,
      /* 11 */ 6, 6, 6, 1, 1, 1, 1, 1, 1, 4, 4, 4, 0,
      /* 12 */ 6, 6, 6, 6, 1, 1, 1, 1, 1, 4, 4, 4, 4,
      /* 13 */ 0, 0, 0, 0, 5, 5, 5, 5, 0, 0, 0, 0, 0,
      /* 14 */ 0, 0, 0, 0, 0, 5, 5, 5, 0, 0, 0, 0, 0,
      /* 15 */ 0, 0, 0, 0, 0, 5, 5, 0, 0, 0, 0, 0, 0,
      /* 16 */ 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0
};

/**
 * Seven rows of eight, indexed by players*8 + region, giving the player who starts in each region
 * for that player count, or 0 when the region stays empty. With 3 players, regions 2, 4 and 6 go
 * to players 1, 2 and 3.
 */
static byte[] player_map = {
    /* 0 */ 0,0,0,0,0,0,0,0,
    /* 1 */ 0,0,1,0,0,0,0,0,
    /* 2 */ 0,0,1,0,0,2,0,0,
    /* 3 */ 0,0,1,0,2,0,3,0,
    /* 4 */ 0,0,1,2,0,3,4,0,
    /* 5 */ 0,0,1,2,3,4,5,0,
    /* 6 */ 0,0,1,2,3,4,5,6 
};

/**
 * Indexed by region, gives the opposite corner a piece from that region must reach: 2 and 5, 3 and
 * 6, 4 and 7 pair up, while off-board and centre map to 0.
 */
static byte[] target_map = {
  0, 0, 5, 6, 7, 2, 3, 4
};

    /**
     * Occupant of each cell, parallel to board_shape: 0 for empty, otherwise a player number.
     */
    byte[] board;
    byte num_players;
    /**
     * Indexed by player number, holds a region code from board_shape; entry 0 is kept at 0.
     */
    byte[] target_p2b; // target region for each player
    /**
     * Player to starting region, the inverse of orig_b2p.
     */
    byte[] orig_p2b;
    byte[] target_b2p;
    /**
     * Region to starting player, a copy of the player_map row for the chosen player count.
     */
    byte[] orig_b2p;
    /**
     * Stays 0 until winner() finds one; once set, winner() returns it directly and move and
     * generateMoves refuse to go on.
     */
    byte winner_player;
    /**
     * Player to move, cycling through 1..num_players; only move advances it.
     */
    byte current_player;
    
    /**
     * Counts outside 0..6 are clamped; a count of 0 leaves an all-empty board with no players.
     */
    public ChineseCheckersBoard(int players) {
        if ( players < 0 ) { players = 0; }
        if ( players > 6 ) { players = 6; }
        winner_player = 0;
        board = new byte[ board_shape.length ];
        target_p2b = new byte[ 7 ];
        orig_p2b = new byte[ 7 ];
        target_b2p = new byte[ 8 ];
        orig_b2p = new byte[ 8 ];
        // Zero players: the tables stay zeroed and current_player stays 0.
        if ( players < 1 ) { return; }
        if ( players > 6 ) { return; }
        numPlayers(0);
        for(int i=0;i<8;i++) {
            // Copies the player_map row for this count and builds the inverse lookup beside it.
            orig_b2p[ i ] = player_map[ players * 8 + i ];
            orig_p2b[ orig_b2p[ i ] ] = (byte) i; 
        }
        for( int i=0; i<board_shape.length; i++) {
            // Each cell gets the player owning its region, so the centre and unused corners start
            // empty.
            board[ i ] = orig_b2p[ board_shape[ i ] ];
        }
        for( int i=0;i<8;i++) {
            // Each player's target is the opposite of its start region; with 3 players, player 1
            // starts in region 2 and targets 5.
            target_p2b[ orig_b2p[ i ] ] = target_map[ i ];
        }
        // Unused regions map to player 0 and so write into entry 0, which is reset here.
        target_p2b[ 0 ] = 0;
        current_player = 1;
        numPlayers( ( byte ) players );
    }
    /**
     * Sets the count when n is zero or more and returns the current value; a negative n only reads
     * it.
     */
    public synchronized byte numPlayers( byte n ) {
        if ( n >= 0 ) { num_players = n; }
        return num_players;
    }
    public byte numPlayers( int n ) {
        return numPlayers( ( byte ) n );
    }
    public byte numPlayers() { return numPlayers( -1 ); }
    /**
     * Returns the lowest-numbered player whose every piece sits inside its target region, or 0.
     * The result is cached in winner_player, so the scan only runs until someone has won.
     */
    public byte winner() {
        byte[] players = new byte[ 7 ];
        if ( winner_player > 0 ) { return winner_player; }
        for(int i=0;i<7;i++) { players[ i ] = 0; }
        // Every active player starts as a candidate.
        for(int i=1; i <= num_players; i++) { players[ i ] = 1; }
        for(int i=0;i<board.length;i++) {
            byte b = board[ i ];
            if ( b == 0 ) { continue; }
            // A piece outside its owner's target region disqualifies that owner.
            if ( target_p2b[ b ] != board_shape[ i ] ) {
                players[ b ] = 0;
            }
        }
        // Ties go to the lowest player number.
        for(int i = 1; i < 7; i++) {
            if ( players[ i ] > 0 ) {
                winner_player = ( byte ) i;
                return winner_player;
            }
        }
        return 0;
    }
    /**
     * Player number at a cell, or 0 when the cell is empty or off the board.
     */
    public byte pieceAt(byte r, byte c) {
        int i = rc_to_ix( r, c );
        if( i < 0 ) { return 0; }
        return board[ i ];
    }
    /**
     * Region code at a cell, 0 off the board; static because the shape is shared.
     */
    public static byte boardAt(byte r, byte c) {
        int i = rc_to_ix( r, c );
        if ( i < 0 ) { return 0; }
        return board_shape[ i ];
    }
    /**
     * Pieces are never removed, so after setup this is ten per player.
     */
    public int numPieces() {
        int cnt = 0;
        for(int i=0;i<board.length; i++) {
            if ( board[ i ] > 0 ) { cnt++; }
        }
        return cnt;
    }
    /**
     * Maps a cell to its board index, or -1 when the column is outside 0..12, the row is negative
     * or past row 16, or the cell lies outside the star. (2,6) gives 32; (0,0) gives -1 because
     * its region is 0.
     */
    public static int rc_to_ix(byte r, byte c) {
        if ( r < 0 ) { return -1; }
        if ( c < 0 ) { return -1; }
        if ( c > 12 ) { return -1; }
        int i = r * 13 + c;
        if ( i >= board_shape.length ) { return -1; }
        if ( board_shape[ i ] == 0 ) { return -1; } // off the board
        return i;
    }
    /**
     * Jumps from the end of last in direction hop (0 E, 1 NE, 2 NW, 3 W, 4 SW, 5 SE): (r,c) is the
     * neighbouring cell jumped over and (rr,cc) the landing cell two steps away. Returns null if
     * either is off the board, the jumped cell is empty or the landing cell is taken; otherwise a
     * move extending last's chain.
     */
    public ChineseCheckersMove hopMove(ChineseCheckersMove last, byte hop) {
        int r = last.row_to;
        int rr = r;
        int c = last.col_to;
        int cc = c;
        // Odd rows sit half a cell right, so the diagonal neighbours of an even-row cell are at
        // columns c-1 and c, and those of an odd-row cell at c and c+1. Landing cells two rows
        // away share the row parity, so their column moves by exactly one: from (4,5) a NE hop
        // passes (3,5) and lands on (2,6).
        if ( ( r & 1 ) == 0 ) {
          // even row
            switch( hop ) {
              case 0: // E
                c++;
                cc += 2;
                break;
              case 1: // NE
                r--; cc++;
                rr -= 2;
                break;  
              case 2: // NW
                r--; c--;
                rr -= 2; cc--;
                break;
              case 3: // W
                c--;
                cc -= 2;
                break;
              case 4: // SW
                r++; c--;
                rr += 2; cc--;
                break;
              case 5: // SE
                r++; cc++;
                rr += 2;
                break;
              default:
            }
        } else {
            // odd row
            switch( hop ) {
              case 0: // E
                c++;
                cc += 2;
                break;
              case 1: //NE
                r--; rr -= 2;
                c++; cc++;
                break;
              case 2: // NW
                r--; rr -= 2;
                cc--;
                break;
              case 3: // W
                c--;
                cc -= 2;
                break;
              case 4: // SW
                r++; rr += 2;
                cc--;
                break;
              case 5: // SE
                r++; rr += 2;
                c++; cc++;
                break;
              default:
            }
        }
        int i = this.rc_to_ix( ( byte ) r, ( byte ) c );
        if ( i < 0 ) { return null; } // invalid
        // A hop needs a piece, of any player, to jump over.
        if ( board[ i ] == 0 ) { return null; }
        i = this.rc_to_ix( ( byte ) rr, ( byte ) cc );
        if ( i < 0 ) { return null; } // invalid
        // The landing cell must be empty; the moving piece still sits on its start cell during the
        // search, so no chain lands back there.
        if ( board[ i ] > 0 ) { return null; }
        return new ChineseCheckersMove( last, ( byte ) rr, ( byte ) cc );
    }
    /**
     * One step to the adjacent cell in the same six directions and with the same row-parity
     * offsets as hopMove; null if that cell is off the board or occupied.
     */
    public ChineseCheckersMove slideMove(ChineseCheckersMove last, byte move) {
        int r = last.row_to;
        int c = last.col_to;
        if ( ( r & 1 ) == 0 ) {
          // even row
            switch( move ) {
              case 0: // E
                c++;
                break;
              case 1: // NE
                r--;
                break;  
              case 2: // NW
                r--; c--;
                break;
              case 3: // W
                c--;
                break;
              case 4: // SW
                r++; c--;
                break;
              case 5: // SE
                r++;
                break;
              default:
            }
        } else {
            // odd row
            switch( move ) {
              case 0: // E
                c++;
                break;
              case 1: //NE
                c++;
                r--;
                break;
              case 2: // NW
                r--;
                break;
              case 3: // W
                c--;
                break;
              case 4: // SW
                r++;
                break;
              case 5: // SE
                r++; c++;
                break;
              default:
            }
        }
        int i = this.rc_to_ix( ( byte ) r, ( byte ) c );
        if ( i < 0 ) { return null; } // invalid
        if ( board[ i ] > 0 ) { return null; }
        return new ChineseCheckersMove( last, ( byte ) r, ( byte ) c );
    }
    /**
     * Lists the current player's pieces in row order as zero-length moves ready for generateMoves.
     * Ten slots match the size of one corner region; slots not filled stay null.
     */
    public ChineseCheckersMove[] generateStarts() {
        ChineseCheckersMove[] rc = new ChineseCheckersMove[ 10 ];
        int x = 0;
        int i;
        for(int r=0;r<17;r++) {
            for(int c=0;c<13;c++) {
                if ( (i = rc_to_ix( ( byte ) r, ( byte ) c ) ) < 0 ) { continue; } // off board
                if ( board[ i ] == current_player ) {
                  rc[ x++ ] = new ChineseCheckersMove((byte) r,(byte) c );
                }
            }
        }
        return rc;
    }

    /**
     * Returns every destination for the piece on start's from cell: all cells reached by one or
     * more hops, found breadth first, plus the empty adjacent cells. Returns null if that cell is
     * not the current player's or the game is won. Each result keeps its hop chain in history, and
     * results come back in HashMap iteration order.
     */
    public ChineseCheckersMove[] generateMoves( ChineseCheckersMove start ) {
        int i = this.rc_to_ix( start.row_from, start.col_from );
        if ( board[ i ] != current_player ) { return null; }
        if ( winner_player > 0 ) { return null; }
        ChineseCheckersMove c = null;
        ChineseCheckersMove d = null;
        // H serves as a set: move equality ignores history, so a cell reached by two chains is
        // kept once, with the chain found first, which has the fewest hops.
        HashMap<ChineseCheckersMove,Byte> H = new HashMap<ChineseCheckersMove,Byte>();
        LinkedList<ChineseCheckersMove> Q = new LinkedList<ChineseCheckersMove>();
        // Seeding with the zero-length start marks the start itself as visited.
        H.put( start, null );
        Q.addLast( start );
        ChineseCheckersMove[] rc = null;
        // breadth-first search over chains of hops
        while( true ) {
            try {
                // removeFirst throws once the queue is empty, which is how the search ends.
                c = Q.removeFirst();
            } catch( Exception e ) {
                break;
            }
            for(byte b = 0; b < 6; b++) {
                if ( ( d = hopMove( c, b ) ) == null  ) { continue; }
                if ( H.containsKey( d ) ) { continue; }
                H.put( d , null );
                Q.addLast( d );
            }
        }
        // Slides start only from the original cell and are never chained with hops.
        for(byte b=0;b<6;b++) {
            d = slideMove( start, b );
            if ( d == null ) { continue; }
            H.put( d , null );
        }
        // Drops the zero-length start so it is not offered as a move.
        H.remove( start );
        rc = new ChineseCheckersMove[ H.size() ];
        int x = 0;
        for( Iterator <ChineseCheckersMove> iterator = H.keySet().iterator(); iterator.hasNext(); ) {
            rc[ x++ ] = iterator.next();
        }
        return rc;
    }
    /**
     * Applies M if it goes from a current-player piece to an empty on-board cell while the game is
     * not over; it does not check that M is among generateMoves' results. Returns -1 when refused,
     * otherwise the winner's number or 0.
     */
    public byte move( ChineseCheckersMove M ) {
        System.out.println("move( " + M + " )");
        System.out.println("current player = "  + current_player);
        if ( winner_player > 0 ) { return -1; }
        if ( M.row_from < 0 ) { return -1; }
        if ( M.col_from < 0 ) { return -1; }
        if ( M.row_to < 0 ) { return -1; }
        if ( M.col_to < 0 ) { return -1; }
        int f = rc_to_ix( M.row_from, M.col_from );
        int t = rc_to_ix( M.row_to, M.col_to);
        if ( f < 0 ) { return -1; }
        if ( t < 0 ) { return -1; }
        if ( board[ f ] != current_player ) { return -1; }
        if ( board[ t ] != 0 ) { return -1; }
        board[ t ] = board[ f ];
        board[ f ] = 0;
        // The turn passes before the win check, wrapping from num_players back to 1: with 3
        // players, player 3 is followed by player 1.
        current_player++;
        if ( current_player > num_players ) {
            current_player = 1;
        }
        System.out.println( this );
        // board[t] now holds the mover; a full winner() scan runs only when the piece lands in its
        // own target region, since only then can that player's status change.
        if ( target_p2b[ board[ t ] ] == board_shape[ t ] ) {
            return winner();
        }
        return 0; // no winner yet
    }
    public boolean moveHome() {
        return false;
    }


    /**
     * Returns a zero-length move on the outer tip of the current player's target region, such as
     * (0,6) for region 2, or null once someone has won or when the player has no target.
     */
    public ChineseCheckersMove goal() {
        if ( winner_player > 0 ) { return null; }
        if ( target_p2b == null ) { return null; }
        switch( target_p2b[ current_player ]) {
          case 0:
            return null;
          case 1:
            return null;
          case 2:
            return new ChineseCheckersMove(0,6);
          case 3:
            return new ChineseCheckersMove(4,12);
          case 4:
            return new ChineseCheckersMove(12,12);
          case 5:
            return new ChineseCheckersMove(16,6);
          case 6:
            return new ChineseCheckersMove(12,0);
          case 7:
            return new ChineseCheckersMove(4,0);
        }
        return null;
    }
    /**
     * Draws four characters per column and indents odd rows by two, so each header letter sits
     * over the doubled x value mvStr uses for that cell. Cells show the player number, '.' for an
     * empty cell and a space off the board, with the row number at the end of the line.
     */
    public String toString() {
      String rc = "A B C D E F G H I J K L M N O P Q R S T U V W X Y\n\n";
      int i = 0;

      for(int r = 0; r < 17; r++) {
          if ( ( r & 1 ) != 0 ) {
              rc += "  ";
          }
          for(int c = 0; c < 13; c++) {
              if ( board[ i ] != 0 ) {
                  rc += String.valueOf( board[ i ] );
              } else {
                if ( board_shape[ i ] != 0 ) {
                    rc += ".";
                } else {
                    rc += " "; 
                }
              }
              rc += "   ";
              i++;
          }
          if ( ( r & 1 ) == 0 ) { 
              rc += "  ";
          }
          rc += String.valueOf( r ) + "\n";
      }
      return rc;
    }
    /**
     * Demonstration with three players who move one piece each in turn; each moves[0] is whichever
     * destination HashMap iteration yields first.
     */
    public static void main( String[] args ) {
        ChineseCheckersBoard B = new ChineseCheckersBoard( 3 );
        System.out.println( B.toString() );
        ChineseCheckersMove[] moves = B.generateMoves( 
            new ChineseCheckersMove( 2, 6 ) );
        B.move( moves[ 0 ] );
        moves = B.generateMoves( 
            new ChineseCheckersMove( 11, 9) );
        B.move( moves[ 0 ] );
        moves = B.generateMoves( 
            new ChineseCheckersMove( 9, 1 ) );
        B.move( moves[ 0 ] );
        moves = B.generateMoves( 
            new ChineseCheckersMove( 3, 4 ) );
        B.move( moves[ 0 ] );
        moves = B.generateMoves( 
            new ChineseCheckersMove( 11, 11 ) );
        B.move( moves[ 1 ] );
        System.out.println( B.toString() );
        for(int i=0;i<moves.length;i++) {
            System.out.println("result[ " + i + " ] = " + moves[ i ] );
        }
    }
}
