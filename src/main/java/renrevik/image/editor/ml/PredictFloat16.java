/*
 * Turns a style image into a style-bottleneck tensor with the predict_float16.tflite model. The
 * TensorImage overload resizes and rescales the pixels before the run, while the TensorBuffer
 * overload feeds data the caller has already prepared. Both overloads write into a new Outputs
 * buffer shaped by output tensor 0. Reading that buffer applies a post-processor held by the
 * enclosing instance. Call close once no more process calls will follow.
 */
package renrevik.image.editor.ml;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.common.TensorProcessor;
import org.tensorflow.lite.support.common.ops.CastOp;
import org.tensorflow.lite.support.common.ops.DequantizeOp;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.common.ops.QuantizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.model.Model;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class PredictFloat16 {
    private final ImageProcessor styleImageProcessor;
    private final TensorProcessor styleBottleneckPostProcessor;
    private int styleImageHeight;
    private int styleImageWidth;
    private final Model model;

    private PredictFloat16(Context context, Model.Options options) throws IOException {
        model = Model.createModel(context, "predict_float16.tflite", options);
        MetadataExtractor metadataExtractor = new MetadataExtractor(model.getData());
        // Squeezes any input to 256x256 with nearest-neighbour sampling, so the aspect ratio is
        // not kept. It then divides by 255, so a pixel value of 255 becomes 1.0 and 128 becomes
        // about 0.502. The result is cast to FLOAT32 for the model.
        styleImageProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(256, 256, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                .add(new NormalizeOp(new float[]{0.0f}, new float[]{255.0f}))
                .add(new QuantizeOp(0.0f, 0.0f))
                .add(new CastOp(DataType.FLOAT32))
                .build();
        // A NormalizeOp with mean 0 and stddev 1 leaves values unchanged, so a bottleneck value of
        // 0.37 reads back as 0.37.
        styleBottleneckPostProcessor = new TensorProcessor.Builder()
                .add(new DequantizeOp(0.0f, 0.0f))
                .add(new NormalizeOp(new float[]{0.0f}, new float[]{1.0f}))
                .build();
    }

    public static PredictFloat16 newInstance(Context context) throws IOException {
        return new PredictFloat16(context, new Model.Options.Builder().build());
    }

    public static PredictFloat16 newInstance(Context context, Model.Options options) throws IOException {
        return new PredictFloat16(context, options);
    }

    public Outputs process(TensorImage style_image) {
        styleImageHeight = style_image.getHeight();
        styleImageWidth = style_image.getWidth();

        Object[] inputs = new Object[1];
        // After reassignment, style_image refers to the processed 256x256 image, and its buffer
        // becomes the only model input.
        style_image = styleImageProcessor.process(style_image);
        inputs[0] = style_image.getBuffer();

        Outputs outputs = new Outputs(model);
        model.run(inputs, outputs.getBuffer());
        return outputs;
    }

    public void close() {
        model.close();
    }

    /**
     * Skips all preprocessing, so style_image must already be scaled to 0..1 and shaped like the
     * model's input tensor.
     */
    public Outputs process(TensorBuffer style_image) {
        Outputs outputs = new Outputs(model);
        model.run(new Object[]{style_image.getBuffer()}, outputs.getBuffer());
        return outputs;
    }

    /**
     * Declared as an inner class so the getter can reach the enclosing instance's
     * styleBottleneckPostProcessor.
     */
    public class Outputs {
        private TensorBuffer styleBottleneck;

        private Outputs(Model model) {
            styleBottleneck = TensorBuffer.createFixedSize(model.getOutputTensorShape(0), DataType.FLOAT32);
        }

        /**
         * The post-processor runs again on every call instead of caching its result, so repeated
         * calls repeat the work.
         */
        public TensorBuffer getStyleBottleneckAsTensorBuffer() {
            TensorBuffer processingTensorBuffer = styleBottleneck;
            processingTensorBuffer = styleBottleneckPostProcessor.process(styleBottleneck);
            return processingTensorBuffer;
        }

        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> result = new HashMap<>();
            result.put(0, styleBottleneck.getBuffer());
            return result;
        }

    }
}
