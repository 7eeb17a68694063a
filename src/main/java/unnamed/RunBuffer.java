/*
 * Collects runs of paired int values. append copies a run onto the end of two parallel data arrays
 * and records the run's start and length in two parallel run arrays. Both pairs of arrays grow on
 * demand, and clear empties the buffer for reuse.
 */
package unnamed;

public final class RunBuffer
{ public int[] firstValues;
                 public int[] secondValues;
                 public int length;
                 public int runCount;
                 public int[] runStart;
                 public int[] runLength;
       public RunBuffer()
       { firstValues = new int[1024]; secondValues = new int[1024];
         length = 0; runStart = new int[128]; runLength = new int[128];
         runCount = 0; }
                 /**
                  * Arrays that grew well past their starting sizes are swapped for fresh
                  * default-sized ones; either way, zeroing length and runCount discards the
                  * contents.
                  */
                 public final void clear()
                 { if (firstValues.length - 1024 > 64) { firstValues = new int[1024];
                                                         secondValues = new int[1024]; }
                   if (firstValues.length - 128 > 16) { runStart = new int[128];
                                                        runLength = new int[128]; }
                   length = 0; runCount = 0; }
                 /**
                  * Only the first and last entries are compared in both arrays, so a run counts as
                  * uniform when its ends match, and a run of length 0 or 1 never does.
                  */
                 public final boolean isUniform(int run)
                 { if (runLength[run] > 1 && firstValues[runStart[run] + runLength[run] - 1] == firstValues[runStart[run]] &&
                       secondValues[runStart[run] + runLength[run] - 1] == secondValues[runStart[run]]) return true;
                   else return false; }
       /**
        * count values are taken from the start of both arrays, and the run arrays are grown before
        * the data arrays.
        */
       public final void append(int[] firsts, int[] seconds, int count)
       { int run = runCount; ensureRunCapacity(1);
         runStart[run] = length; runLength[run] = count; runCount += 1;
         ensureDataCapacity(count); length += count;
         System.arraycopy(firsts, 0, firstValues, runStart[run], runLength[run]);
         System.arraycopy(seconds, 0, secondValues, runStart[run], runLength[run]); }
       /**
        * Grows both data arrays by the larger of 64 and the request; for example length 1000 in
        * arrays of 1024 with a 50-value run gives new arrays of 1064.
        */
       private final void ensureDataCapacity(int additionalValues)
       { if (length + additionalValues > firstValues.length)
       { int growth = PathRenderer.max(additionalValues, 64);
       { int newSize = length + growth; int[] newFirst = new int[newSize];
                     System.arraycopy(firstValues, 0, newFirst, 0, length);
                     firstValues = newFirst;
                     newFirst = new int[length + growth];
                     System.arraycopy(secondValues, 0, newFirst, 0, length);
                     secondValues = newFirst; } } }
       /**
        * Grows the run arrays the same way, by at least 16 entries.
        */
       private final void ensureRunCapacity(int additionalRuns)
       { if (runCount + additionalRuns > runStart.length)
       { int growth = PathRenderer.max(additionalRuns, 16);
       { int newSize = runCount + growth; int[] newStart = new int[newSize];
                     System.arraycopy(runStart, 0, newStart, 0, runCount);
                     runStart = newStart;
                     newStart = new int[runCount + growth];
                     System.arraycopy(runLength, 0, newStart, 0, runCount);
                     runLength = newStart; } } } }
