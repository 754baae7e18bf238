package oq

/**
 * Base of a hierarchy of singleton kinds; each kind is described by its class name.
 */
public sealed class m_2 {
    public override fun toString(): String = this::class.simpleName!!
    /**
     * The hash follows toString, so objects with equal simple names hash alike.
     */
    override fun hashCode(): Int = toString().hashCode()

    public object a_2 : m_2()

    public object b_2 : m_2()
}
