/*
 * Declares r as an abstract class with no members, so it can only be subclassed.
 */
package b.t

abstract class r
