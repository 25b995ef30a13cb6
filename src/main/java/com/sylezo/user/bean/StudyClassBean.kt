/*
 * Pairs an integer icon with a title, both mutable; as a plain class, equality is by identity.
 */
package com.sylezo.user.bean

class StudyClassBean(var icon : Int,var title : String)
