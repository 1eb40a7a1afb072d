/*
 * Generic callback whose accept takes one value of each of five type parameters and returns
 * nothing.
 */
package com.beldarex.covers.postermaker.listener;

public interface Callback5<T, P, A, V, S> {

  void accept(T t, P p, A a, V v, S s);
}
