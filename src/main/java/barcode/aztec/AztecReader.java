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

import bitset.d_2;

public final class AztecReader implements Reader {
    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
        // Stays null only if both attempts throw, and then the method throws, so the callback loop
        // below always has points.
        ResultPoint[] points = null;
        d_2 decoderResult = null;
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        // A single detector instance serves both attempts.
        pl.a_2 detector = new pl.a_2(image.getBlackMatrix());
        try {
            AztecDetectionResult detectionResult = detector.a(false);
            points = detectionResult.b();
            ol.a_2 decoder = new ol.a_2();
            decoderResult = decoder.c(detectionResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e2) {
            formatException = e2;
        }
        // Second attempt with the mirrored flag; the first attempt's error wins if both fail.
        if (decoderResult == null) {
            try {
                AztecDetectionResult detectionResult2 = detector.a(true);
                points = detectionResult2.b();
                ol.a_2 decoder2 = new ol.a_2();
                decoderResult = decoder2.c(detectionResult2);
            } catch (NotFoundException | FormatException e3) {
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e3;
            }
        }
        // Points are reported only after a successful decode, once each, in array order; hints may
        // be null.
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
            decoderResult.i(),
            decoderResult.e(),
            decoderResult.c(),
            points,
            BarcodeFormat.AZTEC,
            System.currentTimeMillis()
        );
        // Byte segments and error-correction level are added only when the decoder supplied them.
        List byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // For example, h() returning 0 gives "]z0".
        result.putMetadata(
            ResultMetadataType.SYMBOLOGY_IDENTIFIER,
            "]z" + decoderResult.h()
        );
        return result;
    }

    /**
     * The reader holds no fields, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }
}
