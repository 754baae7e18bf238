/*
 * Implements the ZXing Reader interface for Aztec barcodes. One Detector is built on the image's
 * black matrix and asked for a symbol twice, and the first detection that decodes supplies both
 * the corner points and the decoder output. Those feed an optional result point callback from the
 * hints and then a Result whose metadata carries byte segments, error correction level and a
 * symbology identifier.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;
import java.util.Map;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

public final class AztecReader implements Reader {
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Without hints no result point callback is reported.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
        ResultPoint[] points = null;
        DecoderResult decoderResult = null;
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        Detector detector = new Detector(image.getBlackMatrix());
        try {
            AztecDetectorResult detectionResult = detector.detect(false);
            points = detectionResult.getPoints();
            Decoder decoder = new Decoder();
            decoderResult = decoder.decode(detectionResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        // Second attempt with the mirrored flag; the first attempt's error wins if both fail.
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectionResult = detector.detect(true);
                points = detectionResult.getPoints();
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(detectionResult);
            } catch (NotFoundException | FormatException e) {
                if (notFoundException != null) {
                    // A NotFoundException from the first attempt outranks a FormatException, and
                    // the second attempt's own exception is thrown only when the first recorded
                    // neither.
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        // Of all hint keys, only the result point callback is read; every corner point from the
        // successful attempt is passed to it in order.
        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                int length = points.length;
                for (int i = 0; i < length; i++) {
                    ResultPoint point = points[i];
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }
        Result result = new Result(
            decoderResult.getText(),
            decoderResult.getRawBytes(),
            decoderResult.getNumBits(),
            points,
            BarcodeFormat.AZTEC,
            System.currentTimeMillis()
        );
        List byteSegments = decoderResult.getByteSegments();
        // Byte segments and error correction level are attached only when the decoder supplied
        // them.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // The identifier is always set: the prefix ]z followed by the decoder's symbology
        // modifier, for example ]z0 when the modifier is 0.
        result.putMetadata(
            ResultMetadataType.SYMBOLOGY_IDENTIFIER,
            "]z" + decoderResult.getSymbologyModifier()
        );
        return result;
    }

    /**
     * Nothing to clear, since decode keeps no state between calls.
     */
    @Override
    public void reset() {
    }
}
