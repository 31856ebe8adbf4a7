/*
 * Loads the AnimeGANv3_Hayao_36.tflite asset and runs it on one prepared tensor, returning one
 * FLOAT32 output. Build it with newInstance, call process as often as needed, then call close.
 * Each process call allocates a fresh Outputs object, and the model writes its result into that
 * object's buffer.
 */
package renrevik.image.editor.ml;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.model.Model;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class Animeganv3Hayao36 {
    private final Model model;

    private Animeganv3Hayao36(Context context, Model.Options options) throws IOException {
        model = Model.createModel(context, "AnimeGANv3_Hayao_36.tflite", options);
        MetadataExtractor metadataExtractor = new MetadataExtractor(model.getData());
    }

    public static Animeganv3Hayao36 newInstance(Context context) throws IOException {
        return new Animeganv3Hayao36(context, new Model.Options.Builder().build());
    }

    public static Animeganv3Hayao36 newInstance(Context context, Model.Options options) throws IOException {
        return new Animeganv3Hayao36(context, options);
    }

    /**
     * No resizing or scaling happens here, so input_1 must already match the model's input tensor
     * in shape and data type.
     */
    public Outputs process(TensorBuffer input_1) {
        Outputs outputs = new Outputs(model);
        model.run(new Object[]{input_1.getBuffer()}, outputs.getBuffer());
        return outputs;
    }

    public void close() {
        model.close();
    }

    public class Outputs {
        private Outputs(Model model) {
            // The buffer is sized from output tensor 0 of the loaded model, so it always fits what
            // Model.run will write.
            outputFeature0 = TensorBuffer.createFixedSize(model.getOutputTensorShape(0), DataType.FLOAT32);
        }

        private TensorBuffer outputFeature0;

        public TensorBuffer getOutputFeature0AsTensorBuffer() {
            return outputFeature0;
        }

        /**
         * Maps output index 0 to the raw buffer, so Model.run fills outputFeature0 in place and
         * the getter can return it without copying.
         */
        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> result = new HashMap<>();
            result.put(0, outputFeature0.getBuffer());
            return result;
        }

    }
}
