/*
 * Declares an exception type that carries only a message, no cause.
 */
package com.syritia.bukvichko.update

class UpdateException(message: String) : Exception(message)
