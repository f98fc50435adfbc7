/*
 * These tests check ChineseCheckersBoard rules on hand-built positions: move generation with hop
 * chains, refused moves, winning, and the console main methods. hopBoard and
 * lastMoveIntoOppositeCornerWins clear the board array and place pieces by rc_to_ix. run invokes a
 * class's static main by reflection and captures what it prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ChineseCheckersBoardTest {

    static ChineseCheckersMove mv( int r1, int c1, int r2, int c2 ) {
        return new ChineseCheckersMove( ( byte ) r1, ( byte ) c1, ( byte ) r2, ( byte ) c2 );
    }

    /* an empty two-player board with player 1 at (8,4) and player 2 at (8,5) and (8,7) */
    static ChineseCheckersBoard hopBoard() {
        ChineseCheckersBoard B = new ChineseCheckersBoard( 2 );
        // Clears the starting layout so that only the pieces placed below take part.
        Arrays.fill( B.board, ( byte ) 0 );
        B.board[ ChineseCheckersBoard.rc_to_ix( ( byte ) 8, ( byte ) 4 ) ] = 1;
        B.board[ ChineseCheckersBoard.rc_to_ix( ( byte ) 8, ( byte ) 5 ) ] = 2;
        B.board[ ChineseCheckersBoard.rc_to_ix( ( byte ) 8, ( byte ) 7 ) ] = 2;
        return B;
    }

    @Test
    public void generateMovesGivesSlidesAndHopChainsOnce() {
        ChineseCheckersBoard B = hopBoard();
        List<ChineseCheckersMove> moves = Arrays.asList(
            B.generateMoves( new ChineseCheckersMove( 8, 4 ) ) );
        // From (8,4) there are five slides to empty neighbours and a hop over (8,5) to (8,6). From
        // (8,6), a second hop over (8,7) reaches (8,8).
        assertEquals( new HashSet<ChineseCheckersMove>( Arrays.asList(
            mv( 8, 4, 8, 3 ), mv( 8, 4, 7, 3 ), mv( 8, 4, 7, 4 ), mv( 8, 4, 9, 3 ),
            mv( 8, 4, 9, 4 ), mv( 8, 4, 8, 6 ), mv( 8, 4, 8, 8 ) ) ),
            new HashSet<ChineseCheckersMove>( moves ) );
        // The list size matching the seven-element set shows that no move is listed twice.
        assertEquals( 7, moves.size() );
        ChineseCheckersMove chain = moves.get( moves.indexOf( mv( 8, 4, 8, 8 ) ) );
        // The chained move keeps the hop that came before it, (8,4) to (8,6), in history.
        assertEquals( mv( 8, 4, 8, 6 ), chain.history );
        // (8,5) holds player 2 while it is player 1's turn, and generateMoves gives null.
        assertNull( B.generateMoves( new ChineseCheckersMove( 8, 5 ) ) );
    }

    @Test
    public void moveRefusesWrongPlayerOccupiedTargetAndOffBoard() {
        ChineseCheckersBoard B = hopBoard();
        ChineseCheckersMove off = mv( 8, 4, 8, 3 );
        // 17 is one past the last row index.
        off.row_to = 17;
        // The three moves are refused for the wrong player, an occupied target and an off-board
        // target. The turn and the board text stay unchanged.
        assertEquals( -1, B.move( mv( 8, 5, 8, 6 ) ) );
        assertEquals( -1, B.move( mv( 8, 4, 8, 5 ) ) );
        assertEquals( -1, B.move( off ) );
        assertEquals( 1, B.current_player );
        assertEquals( hopBoard().toString(), B.toString() );
    }

    @Test
    public void lastMoveIntoOppositeCornerWins() {
        ChineseCheckersBoard B = new ChineseCheckersBoard( 2 );
        Arrays.fill( B.board, ( byte ) 0 );
        for ( int i = 0; i < B.board.length; i++ ) {
            // Every cell whose board_shape value is 5 gets a player 1 piece.
            if ( ChineseCheckersBoard.board_shape[ i ] == 5 ) { B.board[ i ] = 1; }
        }
        // One cell of that area is emptied and its piece placed a step away, at (12,4).
        B.board[ ChineseCheckersBoard.rc_to_ix( ( byte ) 13, ( byte ) 4 ) ] = 0;
        B.board[ ChineseCheckersBoard.rc_to_ix( ( byte ) 12, ( byte ) 4 ) ] = 1;
        B.board[ ChineseCheckersBoard.rc_to_ix( ( byte ) 8, ( byte ) 6 ) ] = 2;
        assertEquals( 0, B.winner() );
        // The final step returns 1, the same value winner() then reports.
        assertEquals( 1, B.move( mv( 12, 4, 13, 4 ) ) );
        assertEquals( 1, B.winner() );
        // Once the game is won, player 2's move is refused and its piece gets no moves.
        assertEquals( -1, B.move( mv( 8, 6, 8, 7 ) ) );
        assertNull( B.generateMoves( new ChineseCheckersMove( 8, 6 ) ) );
    }

    static String run( String cls ) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut( new PrintStream( buf, true ) );
        try {
            // The (Object) cast passes the empty array as main's single argument rather than as
            // the varargs list.
            Class.forName( cls ).getMethod( "main", String[].class )
                .invoke( null, ( Object ) new String[ 0 ] );
        } finally {
            // Restoring System.out in finally keeps later tests printing normally even if main
            // throws.
            System.setOut( out );
        }
        return buf.toString();
    }

    @Test
    public void consoleMainsPrintBoardMovesAndDistances() throws Exception {
        String board = run( "ChineseCheckersBoard" );
        assertTrue( board.startsWith( "A B C D E F G H I J K L M N O P Q R S T U V W X Y\n\n"
            + "                        1                             0\n" ) );
        // The split uses limit -1 so trailing empty pieces are kept, and the piece count minus one
        // equals the number of "move( " occurrences, 5 here.
        assertEquals( 5, board.split( "move\\( ", -1 ).length - 1 );
        assertTrue( board.contains( "move( ChineseCheckersMove( M2 --> K4 ) [ ] )" ) );
        assertTrue( board.contains( "result[ 0 ] = ChineseCheckersMove( X11 --> P11 ) [ T11 ]" ) );

        String dist = run( "ChineseCheckersMove" );
        assertTrue( dist.startsWith( "ChineseCheckersMove( M0 --> M0 ) [ ] : 0.0\n" ) );
        assertTrue( dist.contains( "ChineseCheckersMove( M0 --> M2 ) [ ] : 3.4641\n" ) );
    }
}
