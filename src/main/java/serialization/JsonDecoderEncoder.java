package serialization;

/**
 * A decoder that also exposes the current value as a whole element.
 */
public interface JsonDecoderEncoder extends pq.e_2, pq.c_2 {
   rq.h_2 getJsonElement();

   rq.a_2 asJsonObject();
}
