/*
 * Declares MetadataXXXX, a class with no properties or members.
 */
package com.galvidor.api

class MetadataXXXX
