/*
 * Declares an empty class Data with no members.
 */
package com.quadador.tritech.auth

class Data
