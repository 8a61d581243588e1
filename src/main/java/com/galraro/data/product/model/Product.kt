/*
 * Minimal contract shared by product types: each one exposes an integer id.
 */
package com.galraro.data.product.model

interface Product {
  val id: Int
}
