/*
 * Stand-in for the handset's audio (javax.microedition.media.Manager), used only to run the game
 * in MicroEmulator, whose own Manager cannot play "audio/amr". It is compiled with the tests so
 * that it comes before the MicroEmulator jar on the run and test class paths; it never ships.
 * Its players go through the MIDP Player states and play nothing.
 */
package javax.microedition.media;

import java.io.InputStream;

public final class Manager
{
    public static Player createPlayer(InputStream stream, String type) throws MediaException
    {
        if (stream == null)
        {
            // MMAPI throws IllegalArgumentException for a null stream; this stub throws
            // MediaException.
            throw new MediaException("no stream for " + type);
        }
        return new SilentPlayer(type);
    }

    private static final class SilentPlayer implements Player
    {
        private final String type;
        private int state = UNREALIZED;

        SilentPlayer(String type)
        {
            this.type = type;
        }

        public void realize()
        {
            if (state == UNREALIZED)
            {
                state = REALIZED;
            }
        }

        public void prefetch()
        {
            realize();
            if (state == REALIZED)
            {
                state = PREFETCHED;
            }
        }

        public void start()
        {
            prefetch();
            state = STARTED;
        }

        public void stop()
        {
            if (state == STARTED)
            {
                state = PREFETCHED;
            }
        }

        /**
         * MMAPI returns a prefetched player to REALIZED here; this stub keeps its state.
         */
        public void deallocate()
        {
        }

        public void close()
        {
            state = CLOSED;
        }

        public int getState()
        {
            return state;
        }

        public String getContentType()
        {
            return type;
        }

        public long setMediaTime(long now)
        {
            return 0;
        }

        public long getMediaTime()
        {
            return 0;
        }

        public long getDuration()
        {
            return 0;
        }

        public void setLoopCount(int count)
        {
        }

        public void addPlayerListener(PlayerListener listener)
        {
        }

        public void removePlayerListener(PlayerListener listener)
        {
        }

        public Control[] getControls()
        {
            return new Control[0];
        }

        public Control getControl(String type)
        {
            return null;
        }
    }
}
