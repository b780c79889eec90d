package com.dorvaza.mysio.parser.vkon;

/**
 * One element of VkonVideoParser's response list. Nothing reads it yet, so it has no fields.
 */
public class VkonVideoItemDetailParser {

}
