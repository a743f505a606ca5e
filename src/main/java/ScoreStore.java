/*
 * Keeps integer scores in the GAMESCORE record store, one four-byte int per record. The
 * constructor opens or creates the store, and initScores appends one zeroed record per slot.
 * getScore and setScore map a zero-based index to record ID index+1, since record IDs start at 1.
 * Any exception is caught and ignored, so a failed read returns 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore
{
    private RecordStore store = null;
    private String storeName = "GAMESCORE";

    public ScoreStore()
    {
       open();       
    }

    public void open()
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
        }catch(Exception e)
        {        
        }
    }

    public void initScores(int size)
    {
	int[] scores = new int[size];
        for(int i=0; i < scores.length; i++)
            scores[i] = 0;
	saveScores(scores);
    }

    public void saveScores(int[] scores)
    {	
        try
        {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            for(int i=0; i< scores.length; i++)
            {
                dos.writeInt(scores[i]);
                dos.flush();
                byte[] b = bas.toByteArray();
                // addRecord appends, so each score gets a new record of its own; in a new store,
                // size 3 gives IDs 1, 2 and 3.
                store.addRecord(b, 0, b.length);
                // Emptying the buffer makes the next record hold only the next four bytes.
                bas.reset();
            }
            bas.close();
            dos.close();

        } catch(Exception e) { }
    }

    public int getScore(int recordID)
    {
        int score = 0;
        try{
            byte[] b = new byte[50];
            ByteArrayInputStream bas = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream(bas);
            // getRecord fills b, which the stream already wraps, so readInt takes the record's
            // first four bytes.
            store.getRecord(recordID+1, b, 0);
            score = dis.readInt();
            bas.reset();
            bas.close();
            dis.close();
        }catch(Exception e) { }
        return score;
    }

    public void setScore(int score, int recordID)
    {
        try{
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeInt(score);
            dos.flush();
            byte[] b=bas.toByteArray();
            store.setRecord(recordID+1,b, 0, b.length);
            bas.reset();
            bas.close();
            dos.close();
        }catch(Exception e) { }
    }
}
