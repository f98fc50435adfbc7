/**
 * A move from (row_from, col_from) to (row_to, col_to), with the chain of
 * intermediate positions kept in history.
 */
class ChineseCheckersMove {
    public byte col_from;
    public byte row_from;
    public byte col_to;
    public byte row_to;
    /**
     * Previous move in a hop chain, whose row_to/col_to is the cell landed on before this one;
     * null for a single step or the first hop.
     */
    public ChineseCheckersMove history;

    /**
     * Move between two cells; throws ArrayIndexOutOfBoundsException, after setting every
     * coordinate to -1, when either cell is off the board.
     */
    ChineseCheckersMove( byte r1, byte c1, byte r2, byte c2 ) {
        col_from = c1;
        row_from = r1;
        col_to = c2;
        row_to = r2;
        history = null;
        if ( ( 
               ChineseCheckersBoard.rc_to_ix( r1, c1 ) < 0
            ) || (
               ChineseCheckersBoard.rc_to_ix( r2, c2 ) < 0
            ) ) {
            col_from = -1;
            row_from = -1;
            col_to = -1;
            row_to = -1;
            throw new ArrayIndexOutOfBoundsException(
                "Off Board (" + r1 + "," + c1 + "," + r2 + "," + c2 + ")" );
        } 
    }
    /**
     * Zero-length move naming one cell; generateMoves uses it as the search start and
     * generateStarts to list pieces.
     */
    ChineseCheckersMove( byte r1, byte c1 ) {
        col_from = c1;
        row_from = r1;
        col_to = c1;
        row_to = r1;
        history = null;
        if (  ChineseCheckersBoard.rc_to_ix( row_from, col_from ) < 0 ) {
            col_from = -1;
            row_from = -1;
            col_to = -1;
            row_to = -1;
            throw new ArrayIndexOutOfBoundsException(
                "Off Board (" + r1 + "," + c1 + ")" );
        } 
    }
    /**
     * Same as the byte version; values are cast to byte before the board check, while the message
     * shows the uncast values.
     */
    ChineseCheckersMove( int r1, int c1 ) {
        col_from = ( byte ) c1;
        row_from = ( byte ) r1;
        col_to = ( byte ) c1;
        row_to = ( byte ) r1;
        history = null;
        if (  ChineseCheckersBoard.rc_to_ix( row_from, col_from ) < 0 ) {
            col_from = -1;
            row_from = -1;
            col_to = -1;
            row_to = -1;
            throw new ArrayIndexOutOfBoundsException(
                "Off Board (" + r1 + "," + c1 + ")" );
        }
    }
    /**
     * Joins two moves, taking from from last and to from z. last is left out of history when it is
     * zero-length, so the search's start marker never appears in a chain.
     */
    ChineseCheckersMove( ChineseCheckersMove last, ChineseCheckersMove z ) {
        col_from = last.col_from;
        row_from = last.row_from;
        col_to = z.col_to;
        row_to = z.row_to;
        history = last;
        if ( history.isNull() ) { history = null; }
    }
    /**
     * Extends last to the cell (r0,c0), as hopMove does for each landing.
     */
    ChineseCheckersMove( 
        ChineseCheckersMove last, byte r0, byte c0 ) {
        col_from = last.col_from;
        row_from = last.row_from;
        col_to = c0;
        row_to = r0;
        history = last;
        // The board check comes before isNull, so a failed construction clears history and throws.
        if ( ChineseCheckersBoard.rc_to_ix( r0, c0 ) < 0 ) {
            col_from = -1;
            row_from = -1;
            col_to = -1;
            row_to = -1;
            history = null;
            throw new ArrayIndexOutOfBoundsException(
                "Off Board (" + r0 + "," + c0 + ")" );
        }
        if ( history.isNull() ) { history = null; }
    }
    ChineseCheckersMove( 
        ChineseCheckersMove last, int r0, int c0 ) {
        col_from = last.col_from;
        row_from = last.row_from;
        col_to = ( byte ) c0;
        row_to = ( byte ) r0;
        history = last;
        if (  ChineseCheckersBoard.rc_to_ix( ( byte ) r0, ( byte ) c0 ) < 0 ) {
            col_from = -1;
            row_from = -1;
            col_to = -1;
            row_to = -1;
            history = null;
            throw new ArrayIndexOutOfBoundsException(
                "Off Board (" + r0 + "," + c0 + ")" );
        }
        if ( history.isNull() ) { history = null; }
    }

    /**
     * Only the four coordinates count and history is ignored, which lets generateMoves treat
     * different hop chains to one cell as a single destination.
     */
    public boolean equals( Object O ) {
        if ( O == null ) { return false; }
        if ( ! (O instanceof ChineseCheckersMove) ) { return false; }
        ChineseCheckersMove M = (ChineseCheckersMove) O;
        if ( M.col_from != this.col_from ) { return false; }
        if ( M.col_to != this.col_to ) { return false; }
        if ( M.row_from != this.row_from ) { return false; }
        if ( M.row_to != this.row_to ) { return false; }
        return true;
    }
    /**
     * Hash of the two named cells, so equal moves hash alike: (2,6) to (4,5) hashes the string
     * "M2:K4".
     */
    public int hashCode() {
        String s = ChineseCheckersMove.mvStr( row_from, col_from )
            + ":" + ChineseCheckersMove.mvStr( row_to, col_to );
        return s.hashCode();
    }
    int gIXT() {
        return ChineseCheckersBoard.rc_to_ix( row_to, col_to );
    }
    int gIXF() {
        return ChineseCheckersBoard.rc_to_ix( row_from, col_from );
    }
    byte gDC() { return ( byte ) ( col_to - col_from ); }
    byte gDR() { return ( byte ) ( row_to - row_from ); } 
    byte gRF() { return row_from; }
    byte gRT() { return row_to; }
    /**
     * Doubled horizontal coordinate: col*2 plus one on odd rows, so cells in a row are 2 apart and
     * diagonal neighbours 1 apart; (3,4) gives 9.
     */
    byte gXF() { 
        int x = col_from * 2;
        if ( ( row_from & 1 ) == 1 ) { x++; }
        return ( byte )  x;
    }
    byte gXT() { 
        int x = col_to * 2;
        if ( ( row_to & 1 ) == 1 ) { x++; }
        return ( byte ) x; 
    }
    /**
     * Squared distance between start cells. Rows are scaled by about the square root of 3 so all
     * six neighbours are equally far: a diagonal neighbour gives 1 + 3 = 4, the same as 2*2 for a
     * horizontal one.
     */
    double dis2F( ChineseCheckersMove M ) {
        double dc1 = gXF() - M.gXF();
        double dr1 = this.gRF() - M.gRF();
        double dr2 = dr1 * 1.73205;
        byte piece1 = ChineseCheckersBoard.boardAt( this.row_from, this.col_from );
        byte piece2 = ChineseCheckersBoard.boardAt( M.row_from, M.col_from );
        double d = dc1*dc1 + dr2*dr2;
        // both starts in the same corner region: count them as closer
        if ( ( piece1 == piece2 ) && ( piece1 > 1 ) ) {
            return d * 0.9;
        }
        return d;
    }
    /**
     * Same scale as dis2F, without the corner reduction.
     */
    double dis2T( ChineseCheckersMove M ) { // squared distance between the destinations
        double dc1 = gXT() - M.gXT();
        double dr1 = this.gRT() - M.gRT();
        double dr2 = dr1 * 1.73205;
        double d = dc1*dc1 + dr2*dr2;
        return d;
    }
    
    boolean isLegal() {
        return ( col_from > 0 );
    }
    /**
     * True for the zero-length moves used as start markers.
     */
    boolean isNull() {
        return ( col_from == col_to && row_from == row_to );
    }
    
    /**
     * Names a cell by a letter for its doubled x (A for 0 up to Y for 24) followed by the row,
     * matching the board printout's header; (3,4) gives "J3". Returns null for x outside 0..24.
     */
    public static String mvStr( byte r, byte c )  {
        String rc = null;
        byte i = ( byte ) ( c * 2 );

        if ( ( r & 1 ) > 0 ) { i++; }

        switch( i ) {
          case 0: rc = "A" + String.valueOf( r ); break;
          case 1: rc = "B" + String.valueOf( r ); break;
          case 2: rc = "C" + String.valueOf( r ); break;
          case 3: rc = "D" + String.valueOf( r ); break;
          case 4: rc = "E" + String.valueOf( r ); break;
          case 5: rc = "F" + String.valueOf( r ); break;
          case 6: rc = "G" + String.valueOf( r ); break;
          case 7: rc = "H" + String.valueOf( r ); break;
          case 8: rc = "I" + String.valueOf( r ); break;
          case 9: rc = "J" + String.valueOf( r ); break;
          case 10: rc = "K" + String.valueOf( r ); break;
          case 11: rc = "L" + String.valueOf( r ); break;
          case 12: rc = "M" + String.valueOf( r ); break;
          case 13: rc = "N" + String.valueOf( r ); break;
          case 14: rc = "O" + String.valueOf( r ); break;
          case 15: rc = "P" + String.valueOf( r ); break;
          case 16: rc = "Q" + String.valueOf( r ); break;
          case 17: rc = "R" + String.valueOf( r ); break;
          case 18: rc = "S" + String.valueOf( r ); break;
          case 19: rc = "T" + String.valueOf( r ); break;
          case 20: rc = "U" + String.valueOf( r ); break;
          case 21: rc = "V" + String.valueOf( r ); break;
          case 22: rc = "W" + String.valueOf( r ); break;
          case 23: rc = "X" + String.valueOf( r ); break;
          case 24: rc = "Y" + String.valueOf( r ); break;
        }
        return rc;
    }
    /**
     * Shows from --> to, then the earlier landing cells of the hop chain, most recent first.
     */
    public String toString() {
       String str1 = ChineseCheckersMove.mvStr(
        this. row_from, this.col_from );
       String str2 = ChineseCheckersMove.mvStr(
        this.row_to, this.col_to );
       ChineseCheckersMove h = history;
       String hist = "";
       int l = 0;
       while( h != null ) {
          hist += " " + ChineseCheckersMove.mvStr(
            h.row_to, h.col_to );
          // A cyclic history chain raises an exception after 100 links instead of looping forever.
          if ( ++l > 100 ) {
            throw new ArrayIndexOutOfBoundsException(
                "Infinite Loop: " + hist );
          }
          h = h.history;
       }
       // Null when either end falls outside the A..Y range.
       if ( str1 == null ) { return null; }
       if ( str2 == null ) { return null; }
       return "ChineseCheckersMove( "
        + str1 + " --> " + str2 + " )"
        + " [" + hist + " ]";
    }

    /**
     * Prints the distance from the top tip (0,6) to every on-board cell in rows 0 to 5.
     */
    public static void main( String[] argv ) {
        ChineseCheckersMove mg = new ChineseCheckersMove( 0, 6 );
        for(int r=0; r < 6; r++) {
            for(int c=0; c < 13; c++) {
                try {
                    ChineseCheckersMove mc = new ChineseCheckersMove(
                        ( byte ) 0, ( byte ) 6, ( byte ) r, ( byte ) c 
                    );
                    System.out.println( mc 
                      + " : " + Math.sqrt( mc.dis2T( mg ) ) 
                    );
                } catch( Exception e ) {
                // off-board squares are skipped
                }
            }
        }
    }
}
