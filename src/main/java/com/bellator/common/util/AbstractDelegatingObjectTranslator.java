package com.bellator.common.util;

/**
 * Decorator class, which implements the <code>ObjectTranslator</code> interface, and delegates to another instance of <code>ObjectTranslator</code>.
 * Works within the <code>ObjectTranslator</code> pattern to allow individual instances of <code>ObjectTranslator</code> to be decorated with
 * more key translation logic.
 *
 * This implementation delegates to another translator instance to perform the work.
 * 
 * 
 */
public abstract class AbstractDelegatingObjectTranslator implements ObjectTranslator<Object, Object> {
    
    /** The class to delegate to. */
    private ObjectTranslator<Object, Object> delegate = null;
    
    
    /**
     * Constructor.  Delegate must be set.
     * 
     * @param delegate The delegate instance to set.
     */
    protected AbstractDelegatingObjectTranslator(ObjectTranslator<Object, Object> delegate) {
        // The delegate is not checked here; a null delegate only fails on the first
        // translateObject call.
        this.delegate = delegate;
    }


    /**
     * Calls its delegate <code>ObjectTranslator</code> implementation.
     */
    @Override
    public Object translateObject(Object object) {
        // Subclasses override this to add key translation logic before or after calling the
        // delegate.
        return this.delegate.translateObject(object);
    }
    
    
    /**
     * Returns the Delegating translator instance.
     * 
     * @return The Delegating translator instance.
     */
    protected ObjectTranslator<Object, Object> getDelegate() {
        return this.delegate;
    }
    
}
