/*
 * Leaves Transformer.apply abstract, so each subclass supplies the body that receives a
 * continuation handle.
 */
package app.async;

import coroutine.ContinuationHandle;
import pipeline.Transformer;

public abstract class AbstractTransformer
implements Transformer
{
    @Override
    public abstract Object apply(Object object, ContinuationHandle continuation);
}
