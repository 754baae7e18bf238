/*
 * Nine singleton kinds under m_2, each printing and hashing by its own simple class name.
 */
package oq

public sealed class e_2 : m_2() {
    public object a_2 : e_2()

    public object b_2 : e_2()

    public object c_2 : e_2()

    public object d_2 : e_2()

    public object e_3 : e_2()

    public object f_2 : e_2()

    public object g_2 : e_2()

    public object h_2 : e_2()

    public object i_2 : e_2()
}
