package ca.talralix.util.xml;

/*package*/ class SimpleObject$1
{ }
