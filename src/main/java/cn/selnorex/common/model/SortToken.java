package cn.selnorex.common.model;

/**
 * Spellings of a contact's name used by the phone-book search: the initials and the whole spelling.
 * Both start empty because they are built up letter by letter.
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
