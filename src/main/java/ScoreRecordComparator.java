/*
 * Orders RMS score records, stored as text of the form name$$score, by the integer after the
 * separator, higher first: "ann$$120" against "bob$$95" yields PRECEDES. A record that fails to
 * parse compares as EQUIVALENT instead of throwing.
 */
import javax.microedition.rms.RecordComparator;

// this class orders score records by the score stored after the "$$" separator, highest first
public class ScoreRecordComparator implements RecordComparator {
    public ScoreRecordComparator(){}

    public int compare(byte[] rec1, byte[] rec2) {
        String str1 = new String(rec1);
        String str2 = new String(rec2);
        try {
            int score1 = Integer.parseInt(str1.substring(str1.indexOf("$$")+2));
            int score2 = Integer.parseInt(str2.substring(str2.indexOf("$$")+2));
            if ( score1 > score2 )
                return RecordComparator.PRECEDES;
            else
                if ( score1 < score2 )
                    return RecordComparator.FOLLOWS;
                else
                    return RecordComparator.EQUIVALENT;
        }
        catch ( Exception e ) {
            System.out.println( "Exception during data record decoding" );
            return RecordComparator.EQUIVALENT;
        }
    }
}
