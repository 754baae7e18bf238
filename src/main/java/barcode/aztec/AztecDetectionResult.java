/*
 * Extends the ZXing DetectorResult with three immutable Aztec symbol properties fixed at
 * construction: whether the symbol is compact, its number of data blocks and its number of layers.
 * The bit matrix and corner points stay with the superclass.
 */
package barcode.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectionResult extends DetectorResult {
    private final boolean compact;
    private final int dataBlocks;
    private final int layers;

    public AztecDetectionResult(BitMatrix bits, ResultPoint[] points, boolean compact, int dataBlocks, int layers) {
        super(bits, points);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
    }

    public int getDataBlocks() {
        return this.dataBlocks;
    }

    public int getLayers() {
        return this.layers;
    }

    public boolean isCompact() {
        return this.compact;
    }
}
