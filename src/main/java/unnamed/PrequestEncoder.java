/*
 * Encodes a PrequestData by writing its external request context under the one "prequest" field
 * key; the shared INSTANCE serves every call.
 */
package unnamed;

import java.io.IOException;

public final class PrequestEncoder implements EntryEncoder {
    public static final PrequestEncoder INSTANCE = new PrequestEncoder();
    public static final FieldKey PREQUEST_DESCRIPTOR = FieldKey.of("prequest");

    @Override
    public final void encode(Object input, Object output) throws IOException {
        // The input must be a PrequestDataImpl and the output an EncoderSink, otherwise these
        // casts throw ClassCastException.
        PrequestData prequestData = (PrequestData) input;
        EncoderSink writer = (EncoderSink) output;
        ExternalPRequestContext externalContext = ((PrequestDataImpl) prequestData).externalContext;
        writer.add(PREQUEST_DESCRIPTOR, externalContext);
    }
}
