/*
 * Applies a style to a content image with the transfer_float16.tflite model, using the image as
 * input 0 and a style-bottleneck tensor as input 1. The TensorImage overload resizes and scales
 * the image first, while the TensorBuffer overload passes both buffers straight through. The model
 * writes a FLOAT32 image into a fresh Outputs object. Its getters convert that image back to
 * 0..255 UINT8 values with a post-processor owned by the enclosing instance. Instances stay usable
 * until close is called.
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

public final class TransferFloat16 {
    private final ImageProcessor contentImageProcessor;
    private final TensorProcessor styleBottleneckProcessor;
    private final ImageProcessor styledImagePostProcessor;
    private int contentImageHeight;
    private int contentImageWidth;
    private int styledImageHeight;
    private int styledImageWidth;
    private final Model model;

    private TransferFloat16(Context context, Model.Options options) throws IOException {
        model = Model.createModel(context, "transfer_float16.tflite", options);
        MetadataExtractor metadataExtractor = new MetadataExtractor(model.getData());
        // Forces the content image to 384x384 with nearest-neighbour sampling, which ignores the
        // aspect ratio. It then divides by 255, so 255 becomes 1.0 and 51 becomes 0.2.
        contentImageProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(384, 384, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                .add(new NormalizeOp(new float[]{0.0f}, new float[]{255.0f}))
                .add(new QuantizeOp(0.0f, 0.0f))
                .add(new CastOp(DataType.FLOAT32))
                .build();
        styleBottleneckProcessor = new TensorProcessor.Builder()
                .add(new NormalizeOp(new float[]{0.0f}, new float[]{1.0f}))
                .add(new QuantizeOp(0.0f, 0.0f))
                .add(new CastOp(DataType.FLOAT32))
                .build();
        // A stddev of 1/255 makes NormalizeOp multiply by 255, which undoes the input scaling: a
        // model output of 0.2 becomes 51.0 before the UINT8 cast.
        styledImagePostProcessor = new ImageProcessor.Builder()
                .add(new DequantizeOp(0.0f, 0.0f))
                .add(new NormalizeOp(new float[]{0.0f}, new float[]{3.9215686274509805E-3f}))
                .add(new CastOp(DataType.UINT8))
                .build();
    }

    public static TransferFloat16 newInstance(Context context) throws IOException {
        return new TransferFloat16(context, new Model.Options.Builder().build());
    }

    public static TransferFloat16 newInstance(Context context, Model.Options options) throws IOException {
        return new TransferFloat16(context, options);
    }

    /**
     * style_bottleneck is passed through unchanged, so its shape and FLOAT32 type must match the
     * model's second input. The positions in the inputs array decide which tensor is which.
     */
    public Outputs process(TensorImage content_image, TensorBuffer style_bottleneck) {
        contentImageHeight = content_image.getHeight();
        contentImageWidth = content_image.getWidth();

        Object[] inputs = new Object[2];
        content_image = contentImageProcessor.process(content_image);
        inputs[0] = content_image.getBuffer();
        inputs[1] = style_bottleneck.getBuffer();

        Outputs outputs = new Outputs(model);
        model.run(inputs, outputs.getBuffer());
        return outputs;
    }

    public void close() {
        model.close();
    }

    /**
     * Neither buffer is preprocessed, so content_image must already be scaled and sized for the
     * model's first input.
     */
    public Outputs process(TensorBuffer content_image, TensorBuffer style_bottleneck) {
        Outputs outputs = new Outputs(model);
        model.run(new Object[]{content_image.getBuffer(), style_bottleneck.getBuffer()}, outputs.getBuffer());
        return outputs;
    }

    public class Outputs {
        private Outputs(Model model) {
            // The TensorImage wraps a FLOAT32 buffer sized from output tensor 0, which gives the
            // model a place to write pixels before any post-processing.
            styledImage = new TensorImage(DataType.FLOAT32);
            styledImage.load(TensorBuffer.createFixedSize(model.getOutputTensorShape(0), DataType.FLOAT32));
        }

        private TensorImage styledImage;

        public TensorImage getStyledImageAsTensorImage() {
            return styledImagePostProcessor.process(styledImage);
        }

        /**
         * Runs the post-processor on each call and unwraps the result to its underlying
         * TensorBuffer of UINT8 values.
         */
        public TensorBuffer getStyledImageAsTensorBuffer() {
            TensorBuffer processingTensorBuffer;
            processingTensorBuffer = styledImagePostProcessor.process(styledImage).getTensorBuffer();
            return processingTensorBuffer;
        }

        /**
         * Index 0 matches the model's single output, so Model.run writes directly into
         * styledImage's buffer.
         */
        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> result = new HashMap<>();
            result.put(0, styledImage.getBuffer());
            return result;
        }

    }
}
