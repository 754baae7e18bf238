/*
 * Four singleton kinds under m_2, each printing as its simple class name.
 */
package oq

public sealed class n_2 : m_2() {
    public object a_2 : n_2()

    public object b_2 : n_2()

    public object c_2 : n_2()

    public object d_2 : n_2()
}
