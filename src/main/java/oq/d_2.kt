/*
 * Two singleton kinds under m_2, each printing as its simple class name.
 */
package oq

public sealed class d_2 : m_2() {
    public object a_2 : d_2()

    public object b_2 : d_2()
}
