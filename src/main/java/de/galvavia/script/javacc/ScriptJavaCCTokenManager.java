/*
 * Splits a character stream into tokens for a small script language whose fixed words include
 * while, procedure and module. getNextToken drops tab, line feed and carriage return, then calls
 * jjMoveStringLiteralDfa0_0, which either matches fixed strings one character at a time through
 * the jjMoveStringLiteralDfaN_0 chain or passes the character to the state machine in jjMoveNfa_0.
 * When a literal run completes or breaks, jjStartNfaWithStates_0 or jjStartNfa_0 resumes the state
 * machine, so a longer word of another kind can still win. Every stage writes the best match so
 * far into the shared fields jjmatchedKind and jjmatchedPos and reads characters through curChar.
 * getNextToken then backs the stream up to the end of that match and either builds a Token or, for
 * kinds 1 to 6, drops the text and scans again.
 */
package de.galvavia.script.javacc;

/** Token Manager. */
public class ScriptJavaCCTokenManager implements ScriptJavaCCConstants
{

  /** Debug output. */
  public  java.io.PrintStream debugStream = System.out;
  /** Set debug output. */
  public  void setDebugStream(java.io.PrintStream ds) { debugStream = ds; }
/**
 * Called when literal matching stops after pos + 1 characters. In active0, bit k is set while
 * keyword kind k is still possible: bit 8 is "while", bit 9 "do", up to bit 20 "or", the same
 * kinds as jjstrLiteralImages. The method returns the state-machine state that matches the
 * characters read so far, or -1 if there is none. Where that prefix is itself a kind 26 word, it
 * records kind 26 at position pos as the fallback match. Example: after "wh", with only bit 8
 * left, case 1 records kind 26 at position 1 and returns state 40.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0)
{
   switch (pos)
   {
      // One character read. The returned state is the one reached after that first letter, so kind
      // 7 words and longer kind 26 words that share the letter can continue, and the letter alone
      // is recorded as kind 26.
      case 0:
         // Bit 19 is "and"; state 255 is the state for words that begin with 'a'.
         if ((active0 & 0x80000L) != 0L)
         {
            jjmatchedKind = 26;
            return 255;
         }
         if ((active0 & 0x4000L) != 0L)
         {
            jjmatchedKind = 26;
            return 26;
         }
         if ((active0 & 0x8000L) != 0L)
         {
            jjmatchedKind = 26;
            return 101;
         }
         if ((active0 & 0x10000L) != 0L)
         {
            jjmatchedKind = 26;
            return 22;
         }
         if ((active0 & 0x200L) != 0L)
         {
            jjmatchedKind = 26;
            return 348;
         }
         // 0x140100 holds "while", "not" and "or". No kind 7 chain starts with their first
         // letters, so they resume at state 40, the plain word loop.
         if ((active0 & 0x140100L) != 0L)
         {
            jjmatchedKind = 26;
            return 40;
         }
         // 0x2400 holds both "end" and "else", which share the first letter, so one resume state
         // serves both.
         if ((active0 & 0x2400L) != 0L)
         {
            jjmatchedKind = 26;
            return 462;
         }
         if ((active0 & 0x1000L) != 0L)
         {
            jjmatchedKind = 26;
            return 89;
         }
         if ((active0 & 0x800L) != 0L)
         {
            jjmatchedKind = 26;
            return 418;
         }
         // No live keyword bit: there is no state to resume and no fallback kind.
         return -1;
      // Two characters read. "do", "if" and "or" are complete at this length and their own kind
      // was already recorded by jjStartNfaWithStates_0, so for them only the resume state is
      // returned.
      case 1:
         // For "do" the resume state is 354, the state that continues words beginning with "do".
         if ((active0 & 0x200L) != 0L)
            return 354;
         // 0xdb500 holds the longer keywords (bits 8, 10, 12, 13, 15, 16, 18, 19), whose
         // two-letter prefix counts as a kind 26 word.
         if ((active0 & 0xdb500L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 1;
            return 40;
         }
         // "procedure" resumes at state 25 instead of 40, which keeps the kind 7 chains beginning
         // "pr" alive.
         if ((active0 & 0x4000L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 1;
            return 25;
         }
         if ((active0 & 0x100800L) != 0L)
            return 40;
         return -1;
      // Three characters read. 0xc0400 is "end", "not" and "and", which are complete here; 0x1f100
      // is the longer keywords, whose prefix counts as kind 26.
      case 2:
         if ((active0 & 0xc0400L) != 0L)
            return 40;
         if ((active0 & 0x1f100L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 2;
            return 40;
         }
         return -1;
      // Four characters read. "then" and "else" (0x3000) are complete; "while", "procedure",
      // "module" and "return" fall back to kind 26.
      case 3:
         if ((active0 & 0x1c100L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 3;
            return 40;
         }
         if ((active0 & 0x3000L) != 0L)
            return 40;
         return -1;
      // Five characters: only "while" (0x100) is complete at this length.
      case 4:
         if ((active0 & 0x1c000L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 4;
            return 40;
         }
         if ((active0 & 0x100L) != 0L)
            return 40;
         return -1;
      // Six characters: "module" and "return" are complete; "procedure" still needs more letters.
      case 5:
         if ((active0 & 0x4000L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 5;
            return 40;
         }
         if ((active0 & 0x18000L) != 0L)
            return 40;
         return -1;
      // Seven and eight characters: only "procedure" can still be live, so these cases handle bit
      // 14 alone.
      case 6:
         if ((active0 & 0x4000L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 6;
            return 40;
         }
         return -1;
      case 7:
         if ((active0 & 0x4000L) != 0L)
         {
            jjmatchedKind = 26;
            jjmatchedPos = 7;
            return 40;
         }
         return -1;
      // -1 matches no case in jjMoveNfa_0, so nothing after this point is accepted.
      default :
         return -1;
   }
}
/**
 * Hands matching back to the state machine. pos is the index of the last character the literal run
 * accepted, so the state machine resumes from the state for that prefix with curChar at position
 * pos + 1.
 */
private final int jjStartNfa_0(int pos, long active0)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}
/**
 * Records a match of kind ending at pos that needs no further lookahead. It returns the count pos
 * + 1 without reading another character, so getNextToken has nothing to back up.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * Dispatches on the first character of a token. Punctuation with a fixed one-character image ends
 * at once, ':' and the first letters of keywords open a literal run carrying the bits of every
 * keyword that starts with that character, and anything else goes straight to the state machine.
 */
private int jjMoveStringLiteralDfa0_0()
{
   switch(curChar)
   {
      // Code 40 is '(', kind 36 in jjstrLiteralImages. None of these single characters can be
      // extended, so they stop at position 0.
      case 40:
         return jjStopAtPos(0, 36);
      case 41:
         return jjStopAtPos(0, 38);
      case 44:
         return jjStopAtPos(0, 37);
      // ':' can only begin ":=" (bit 40); jjMoveStringLiteralDfa1_0 checks for the '='.
      case 58:
         return jjMoveStringLiteralDfa1_0(0x10000000000L);
      case 59:
         return jjStopAtPos(0, 39);
      case 91:
         return jjStopAtPos(0, 41);
      case 93:
         return jjStopAtPos(0, 42);
      // Code 97 is 'a', which begins only "and" (bit 19) among the fixed words.
      case 97:
         return jjMoveStringLiteralDfa1_0(0x80000L);
      case 100:
         return jjMoveStringLiteralDfa1_0(0x200L);
      // 'e' begins both "end" (bit 10) and "else" (bit 13), so both bits stay live until a later
      // character separates them.
      case 101:
         return jjMoveStringLiteralDfa1_0(0x2400L);
      case 105:
         return jjMoveStringLiteralDfa1_0(0x800L);
      case 109:
         return jjMoveStringLiteralDfa1_0(0x8000L);
      case 110:
         return jjMoveStringLiteralDfa1_0(0x40000L);
      case 111:
         return jjMoveStringLiteralDfa1_0(0x100000L);
      case 112:
         return jjMoveStringLiteralDfa1_0(0x4000L);
      case 114:
         return jjMoveStringLiteralDfa1_0(0x10000L);
      case 116:
         return jjMoveStringLiteralDfa1_0(0x1000L);
      case 119:
         return jjMoveStringLiteralDfa1_0(0x100L);
      case 123:
         return jjStopAtPos(0, 43);
      case 125:
         return jjStopAtPos(0, 44);
      // Digits, quotes, operators, '$', '%', '&', spaces and letters that begin no keyword all
      // start in state 13. curPos is 0 because curChar is the token's first character.
      default :
         return jjMoveNfa_0(13, 0);
   }
}
/**
 * Reads the second character and keeps only the keywords whose second letter matches. A keyword
 * complete here ("do", "if", "or") is recorded and then given the chance to grow into a longer
 * word; if nothing fits, the state machine resumes after the first character.
 */
private int jjMoveStringLiteralDfa1_0(long active0)
{
   // At end of input only one character has been read. The call records kind 26 if that character
   // alone forms a word, its state result is not needed, and 1 is returned as the count consumed.
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      // '=' after ':' completes ":=" (kind 40). No word can continue it, so matching stops without
      // reading ahead.
      case 61:
         if ((active0 & 0x10000000000L) != 0L)
            return jjStopAtPos(1, 40);
         break;
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 0x10000L);
      case 102:
         // "if" completes at position 1 as kind 11, and then state 40 continues. "ifx" therefore
         // becomes one kind 26 word by length, while "if(" stays kind 11.
         if ((active0 & 0x800L) != 0L)
            return jjStartNfaWithStates_0(1, 11, 40);
         break;
      case 104:
         return jjMoveStringLiteralDfa2_0(active0, 0x1100L);
      case 108:
         return jjMoveStringLiteralDfa2_0(active0, 0x2000L);
      case 110:
         return jjMoveStringLiteralDfa2_0(active0, 0x80400L);
      case 111:
         // 'o' after 'd' completes "do" (kind 9) and resumes at state 354. Otherwise 'o' may
         // continue "module" or "not" (bits 15 and 18).
         if ((active0 & 0x200L) != 0L)
            return jjStartNfaWithStates_0(1, 9, 354);
         return jjMoveStringLiteralDfa2_0(active0, 0x48000L);
      case 114:
         // 'r' after 'o' completes "or" (kind 20); after 'p' it continues "procedure".
         if ((active0 & 0x100000L) != 0L)
            return jjStartNfaWithStates_0(1, 20, 40);
         return jjMoveStringLiteralDfa2_0(active0, 0x4000L);
      default :
         break;
   }
   // The second character continues no live keyword, so the state machine restarts from the state
   // for the first character and handles curChar as position 1.
   return jjStartNfa_0(0, active0);
}
/**
 * Handles the third character. old0 is the set that was live before, and active0 is the set whose
 * second letter matched; their intersection is the set still in play. An empty intersection means
 * the second character broke every keyword, and the state machine resumes after the first
 * character.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0)
{
   // Example: "an" calls this with 0x80000 and 0x80400, leaving bit 19 ("and"). "ar" passes 0x4000
   // only, the intersection is 0, and matching restarts after "a".
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(0, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // End of input after two characters: record the two-character prefix as kind 26, if it forms
      // one, and report 2 characters consumed.
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      // 'd' completes "end" or "and". Only one of them can be live, since they differ in the first
      // letter; otherwise 'd' may continue "module".
      case 100:
         if ((active0 & 0x400L) != 0L)
            return jjStartNfaWithStates_0(2, 10, 40);
         else if ((active0 & 0x80000L) != 0L)
            return jjStartNfaWithStates_0(2, 19, 40);
         return jjMoveStringLiteralDfa3_0(active0, 0x8000L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 0x1000L);
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 0x100L);
      case 111:
         return jjMoveStringLiteralDfa3_0(active0, 0x4000L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 0x2000L);
      // 't' completes "not" (kind 18) or continues "return".
      case 116:
         if ((active0 & 0x40000L) != 0L)
            return jjStartNfaWithStates_0(2, 18, 40);
         return jjMoveStringLiteralDfa3_0(active0, 0x10000L);
      default :
         break;
   }
   // The third character fits no live keyword, so the state machine resumes from the state for the
   // first two characters.
   return jjStartNfa_0(1, active0);
}
/**
 * Handles the fourth character in the same way. "else" and "then" complete here (kinds 13 and 12),
 * while "procedure", "while", "module" and "return" continue.
 */
private int jjMoveStringLiteralDfa3_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(1, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0);
      return 3;
   }
   switch(curChar)
   {
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 0x4000L);
      case 101:
         if ((active0 & 0x2000L) != 0L)
            return jjStartNfaWithStates_0(3, 13, 40);
         break;
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 0x100L);
      case 110:
         if ((active0 & 0x1000L) != 0L)
            return jjStartNfaWithStates_0(3, 12, 40);
         break;
      case 117:
         // 'u' is the fourth letter of both "module" and "return", so both bits may pass on.
         return jjMoveStringLiteralDfa4_0(active0, 0x18000L);
      default :
         break;
   }
   // The fourth character fits no live keyword; resume after the first three characters.
   return jjStartNfa_0(2, active0);
}
/**
 * Handles the fifth character. 'e' completes "while" (kind 8) or continues "procedure", while 'l'
 * and 'r' continue "module" and "return".
 */
private int jjMoveStringLiteralDfa4_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(2, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0);
      return 4;
   }
   switch(curChar)
   {
      case 101:
         if ((active0 & 0x100L) != 0L)
            return jjStartNfaWithStates_0(4, 8, 40);
         return jjMoveStringLiteralDfa5_0(active0, 0x4000L);
      case 108:
         return jjMoveStringLiteralDfa5_0(active0, 0x8000L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 0x10000L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0);
}
/**
 * Handles the sixth character: "module" and "return" complete here, and only "procedure" goes on.
 */
private int jjMoveStringLiteralDfa5_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(3, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0);
      return 5;
   }
   switch(curChar)
   {
      case 100:
         return jjMoveStringLiteralDfa6_0(active0, 0x4000L);
      case 101:
         if ((active0 & 0x8000L) != 0L)
            return jjStartNfaWithStates_0(5, 15, 40);
         break;
      case 110:
         if ((active0 & 0x10000L) != 0L)
            return jjStartNfaWithStates_0(5, 16, 40);
         break;
      default :
         break;
   }
   return jjStartNfa_0(4, active0);
}
/**
 * Handles the seventh character: only "procedure" is left, so 'u' is the single match.
 */
private int jjMoveStringLiteralDfa6_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(4, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0);
      return 6;
   }
   switch(curChar)
   {
      case 117:
         return jjMoveStringLiteralDfa7_0(active0, 0x4000L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0);
}
/**
 * Handles the eighth character, again only for "procedure".
 */
private int jjMoveStringLiteralDfa7_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(5, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0);
      return 7;
   }
   switch(curChar)
   {
      case 114:
         return jjMoveStringLiteralDfa8_0(active0, 0x4000L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0);
}
/**
 * Handles the ninth character. 'e' completes "procedure" (kind 14), the longest fixed word, which
 * is why jjStopStringLiteralDfa_0 needs cases up to position 7.
 */
private int jjMoveStringLiteralDfa8_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(6, old0);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(7, active0);
      return 8;
   }
   switch(curChar)
   {
      case 101:
         if ((active0 & 0x4000L) != 0L)
            return jjStartNfaWithStates_0(8, 14, 40);
         break;
      default :
         break;
   }
   return jjStartNfa_0(7, active0);
}
/**
 * Records a literal that is complete at pos as the best match. It then reads one more character
 * and continues the state machine from state, so a longer match of another kind can replace it.
 * jjMoveNfa_0 changes jjmatchedKind only when some state accepts, so the literal stands if nothing
 * longer matches.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   // End of input right after the literal: report pos + 1 characters consumed and keep the literal
   // as the match.
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Bit tables for characters at or above 128. jjMoveNfa_0 indexes them with the low eight bits of
 * the character: bits 6 and 7 pick the word and bits 0 to 5 pick the bit. This one is used by
 * string-body state 36.
 */
static final long[] jjbitVec0 = {
   0x0L, 0x0L, 0x8000000000L, 0x1040001090400010L
};
/**
 * Table used by the word states: kind 26 words and the names after '$', '%' and '&'.
 */
static final long[] jjbitVec1 = {
   0x0L, 0x0L, 0x0L, 0x1040001090400010L
};
/**
 * Table used by the comment-body states 471, 476, 478 and 479.
 */
static final long[] jjbitVec2 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Runs the state machine from startState over curChar and the characters after it, with curPos the
 * position of curChar within the token. Each pass handles one character: every state in the
 * current list that accepts curChar may lower kind and queue successor states. The accepted kind
 * and curPos then become the best match. The loop stops when no successors remain or input ends,
 * and returns the number of characters consumed.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   // The current list is read downward from i - 1 to startsAt, and successors are written from
   // jjnewStateCnt. The first list is jjstateSet[0] alone, and its successors go to the upper half
   // starting at 487.
   int startsAt = 0;
   jjnewStateCnt = 487;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no kind yet. Accepting states only ever lower kind, so when several kinds
   // match the same characters the smallest kind number wins; for "12", kind 24 beats 25.
   int kind = 0x7fffffff;
   for (;;)
   {
      // jjround marks the pass in which a state was last queued. Before it would reach
      // Integer.MAX_VALUE, ReInitRounds resets the marks so that old marks never equal the new
      // round.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // A character below 64 is tested against a 64-bit mask by shifting 1 left by its code. For
      // example, bits 48 to 57 of 0x3ff000000000000L are the digits '0' to '9'.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // State 0 collects runs of spaces as kind 1, which jjtoSkip marks for dropping.
                  if (curChar == 32) { if (kind > 1) kind = 1;
                  jjCheckNAdd(0); }
                  break;
               // State 13 is the start state for every character the literal switch does not take.
               case 13:
                  // A digit starts kind 24 and queues 486, 482 and 483 (jjnextStates 0 to 2).
                  // Example "12.5": '1' and '2' give kind 24 because 24 is lower than the 25 that
                  // 482 offers, '.' reaches 484 through 483, and '5' makes the four characters
                  // kind 25.
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 24)
                        kind = 24;
                     jjCheckNAddStates(0, 2);
                  }
                  else if ((0x280000000000L & l) != 0L)
                  {
                     if (kind > 21)
                        kind = 21;
                     jjCheckNAdd(482);
                  }
                  else if ((0x840000000000L & l) != 0L) { if (kind > 22)
                  kind = 22; }
                  else if ((0x5000000000000000L & l) != 0L) { if (kind > 17)
                  kind = 17; }
                  else if (curChar == 38)
                     jjstateSet[jjnewStateCnt++] = 48;
                  else if (curChar == 37)
                     jjstateSet[jjnewStateCnt++] = 45;
                  else if (curChar == 36)
                     jjstateSet[jjnewStateCnt++] = 42;
                  else if (curChar == 46)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  else if (curChar == 34)
                     jjCheckNAddStates(3, 5);
                  else if (curChar == 33)
                     jjCheckNAdd(28);
                  else if (curChar == 61)
                     jjCheckNAdd(28);
                  else if (curChar == 32) { if (kind > 1) kind = 1;
                  jjCheckNAdd(0); }
                  // This test is separate from the chain above because '/', '<' and '>' already
                  // took a kind there and must also queue states. '/' queues 470 and 475 for the
                  // second character of a comment, and '<' or '>' queue 28 for "<=" or ">=".
                  if (curChar == 47)
                     jjAddStates(6, 7);
                  else if (curChar == 62)
                     jjCheckNAdd(28);
                  else if (curChar == 60)
                     jjCheckNAdd(28);
                  break;
               // States 22, 25, 26, 89, 101, 255, 348, 354, 418 and 462 also keep a kind 26 word
               // going; on a digit or '.' they behave exactly like state 40.
               case 22:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 25:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 26:
               // State 40 is the loop for kind 26 words. Digits and '.' are accepted here (mask
               // 0x3ff400000000000L) and letters in the next range, so a word may contain digits
               // but, coming from state 13, cannot start with one.
               case 40:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               // State 28 completes two-character comparisons: an '=' after '<', '>', '!' or '='
               // gives kind 17 at the longer length.
               case 28:
                  if (curChar == 61 && kind > 17)
                     kind = 17;
                  break;
               case 29:
                  if (curChar == 61)
                     jjCheckNAdd(28);
                  break;
               case 30:
                  if (curChar == 33)
                     jjCheckNAdd(28);
                  break;
               case 31:
                  if ((0x5000000000000000L & l) != 0L && kind > 17)
                     kind = 17;
                  break;
               case 32:
                  if (curChar == 60)
                     jjCheckNAdd(28);
                  break;
               case 33:
                  if (curChar == 62)
                     jjCheckNAdd(28);
                  break;
               case 34:
                  if ((0x840000000000L & l) != 0L && kind > 22)
                     kind = 22;
                  break;
               // State 35 follows a backslash inside a string and goes back into the body only on
               // '"', so an escaped quote does not close the string.
               case 35:
                  if (curChar == 34)
                     jjCheckNAddStates(3, 5);
                  break;
               // State 36 takes a body character below 64, as allowed by its mask, and requeues 36
               // to 38. '"' is left out of the mask, so a quote can only close the string or
               // follow a backslash.
               case 36:
                  if ((0x7ffffffb00000000L & l) != 0L)
                     jjCheckNAddStates(3, 5);
                  break;
               // State 38 ends the string with '"' as kind 23. Kind 23 has no fixed image, so the
               // token image is the text read, both quotes included.
               case 38:
                  if (curChar == 34 && kind > 23)
                     kind = 23;
                  break;
               case 39:
                  if (curChar != 46)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 41:
                  if (curChar == 36)
                     jjstateSet[jjnewStateCnt++] = 42;
                  break;
               // State 42 is reached after '$'. The next character must be '.' or a word
               // character, after which state 43 extends kind 33 the way state 40 extends kind 26.
               case 42:
                  if (curChar != 46)
                     break;
                  if (kind > 33)
                     kind = 33;
                  jjCheckNAdd(43);
                  break;
               case 43:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 33)
                     kind = 33;
                  jjCheckNAdd(43);
                  break;
               case 44:
                  if (curChar == 37)
                     jjstateSet[jjnewStateCnt++] = 45;
                  break;
               // States 45 and 46 have the same shape for '%' and kind 34, and 48 and 49 below for
               // '&' and kind 35.
               case 45:
                  if (curChar != 46)
                     break;
                  if (kind > 34)
                     kind = 34;
                  jjCheckNAdd(46);
                  break;
               case 46:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 34)
                     kind = 34;
                  jjCheckNAdd(46);
                  break;
               case 47:
                  if (curChar == 38)
                     jjstateSet[jjnewStateCnt++] = 48;
                  break;
               case 48:
                  if (curChar != 46)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(49);
                  break;
               case 49:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(49);
                  break;
               // State 70 is a shared final state: several word chains end by requiring '2' here,
               // which gives kind 7.
               case 70:
                  if (curChar == 50 && kind > 7)
                     kind = 7;
                  break;
               // State 89 is the state after a first 't'. Besides continuing a kind 26 word, it
               // can start word chains on later letters, which is why jjStopStringLiteralDfa_0
               // returns it for a broken "then".
               case 89:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 101:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 255:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 348:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 354:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 418:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 462:
                  if ((0x3ff400000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 469:
                  if (curChar == 47)
                     jjAddStates(6, 7);
                  break;
               // State 470 takes the second '/' and queues 471, 472 and 474 (jjnextStates 8 to
               // 10), which take either a comment character or the line end.
               case 470:
                  if (curChar == 47)
                     jjCheckNAddStates(8, 10);
                  break;
               // State 471 accepts any character below 64 except line feed and carriage return
               // (bits 10 and 13 cleared) and stays in the comment.
               case 471:
                  if ((0xffffffffffffdbffL & l) != 0L)
                     jjCheckNAddStates(8, 10);
                  break;
               // A line feed or carriage return ends the line comment as kind 5, a dropped kind.
               case 472:
                  if ((0x2400L & l) != 0L && kind > 5)
                     kind = 5;
                  break;
               case 473:
                  if (curChar == 10 && kind > 5)
                     kind = 5;
                  break;
               // A carriage return also queues 473, so a following line feed gives a longer kind 5
               // match that replaces the shorter one.
               case 474:
                  if (curChar == 13)
                     jjstateSet[jjnewStateCnt++] = 473;
                  break;
               // '*' after '/' enters the block comment body: 476 takes any character except '*',
               // and 477 watches for '*'.
               case 475:
                  if (curChar == 42)
                     jjCheckNAddTwoStates(476, 477);
                  break;
               case 476:
                  if ((0xfffffbffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(476, 477);
                  break;
               // After a '*', 478 and 480 are queued (jjnextStates 11 and 12). 480 closes the
               // comment on '/' as kind 6, and 478 takes any other character back into the body
               // through 479 and 477.
               case 477:
                  if (curChar == 42)
                     jjAddStates(11, 12);
                  break;
               case 478:
                  if ((0xffff7fffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(479, 477);
                  break;
               case 479:
                  if ((0xfffffbffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(479, 477);
                  break;
               case 480:
                  if (curChar == 47 && kind > 6)
                     kind = 6;
                  break;
               case 481:
                  if ((0x280000000000L & l) == 0L)
                     break;
                  if (kind > 21)
                     kind = 21;
                  jjCheckNAdd(482);
                  break;
               // State 482 continues the digits of a signed number as kind 25 and queues 483, so a
               // '.' can start a fraction.
               case 482:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 25)
                     kind = 25;
                  jjCheckNAddTwoStates(482, 483);
                  break;
               case 483:
                  if (curChar == 46)
                     jjCheckNAdd(484);
                  break;
               // State 484 loops over fraction digits as kind 25. At least one digit must follow
               // the '.' before the longer match counts; "5." stays kind 24 with the '.' handed
               // back.
               case 484:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 25)
                     kind = 25;
                  jjCheckNAdd(484);
                  break;
               case 485:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 24)
                     kind = 24;
                  jjCheckNAddStates(0, 2);
                  break;
               // State 486 loops over the digits of an unsigned integer as kind 24.
               case 486:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 24)
                     kind = 24;
                  jjCheckNAdd(486);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // Characters 64 to 127 use the same kind of 64-bit masks, applied to curChar & 077, so
         // bit n stands for character 64 + n.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // Kind 7 word chains end in single-letter final states: 1, 14, 19, 51, 62, 79, 104,
               // 109, 349, 407, 456 and 463. Each chain state accepts one fixed letter and queues
               // the next, so a chain spells one fixed word. At equal length, kind 7 beats the
               // kind 26 that state 40 offers, but any extra letter makes the longer kind 26 word
               // win.
               case 1:
                  if (curChar == 116 && kind > 7)
                     kind = 7;
                  break;
               // Chains share tail states: 2, 130, 237 and 356 all need 'l' and then reach final
               // state 1, so they sit under one case.
               case 2:
               case 130:
               case 237:
               case 356:
                  if (curChar == 108)
                     jjCheckNAdd(1);
                  break;
               case 3:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               case 4:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 3;
                  break;
               case 5:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 4;
                  break;
               case 6:
                  if (curChar == 82)
                     jjstateSet[jjnewStateCnt++] = 5;
                  break;
               case 7:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 6;
                  break;
               case 8:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 7;
                  break;
               case 9:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 10:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 11:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 10;
                  break;
               case 12:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 11;
                  break;
               // On a word-start character, state 13 starts a kind 26 word. The mask
               // 0x7fffffe87ffffffL covers codes 64 to 90, '_' and codes 97 to 122.
               case 13:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  // Independently of the word, each first letter queues the heads of the kind 7
                  // chains that begin with it, taken as a range of jjnextStates; 'c', for example,
                  // queues entries 15 to 18. 'p', 'r', 'u' and 'j' each queue one head directly.
                  if (curChar == 101)
                     jjAddStates(13, 14);
                  else if (curChar == 99)
                     jjAddStates(15, 18);
                  else if (curChar == 105)
                     jjAddStates(19, 21);
                  else if (curChar == 100)
                     jjAddStates(22, 29);
                  else if (curChar == 97)
                     jjAddStates(30, 37);
                  else if (curChar == 108)
                     jjAddStates(38, 39);
                  else if (curChar == 115)
                     jjAddStates(40, 46);
                  else if (curChar == 113)
                     jjAddStates(47, 52);
                  else if (curChar == 109)
                     jjAddStates(53, 57);
                  else if (curChar == 116)
                     jjAddStates(58, 59);
                  else if (curChar == 103)
                     jjAddStates(60, 63);
                  else if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 26;
                  else if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 22;
                  else if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 17;
                  else if (curChar == 106)
                     jjstateSet[jjnewStateCnt++] = 12;
                  break;
               case 14:
                  if (curChar == 110 && kind > 7)
                     kind = 7;
                  break;
               case 15:
                  if (curChar == 111)
                     jjCheckNAdd(14);
                  break;
               case 16:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 15;
                  break;
               case 17:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 16;
                  break;
               case 18:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               case 19:
                  if (curChar == 101 && kind > 7)
                     kind = 7;
                  break;
               case 20:
                  if (curChar == 103)
                     jjCheckNAdd(19);
                  break;
               case 21:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 20;
                  break;
               // State 22 follows a first 'r': state 13 queues it for 'r', and
               // jjStopStringLiteralDfa_0 returns it for a broken "return". It continues a kind 26
               // word and enters a kind 7 chain on 'a'.
               case 22:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 21;
                  break;
               case 23:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 22;
                  break;
               case 24:
               case 394:
               case 443:
                  if (curChar == 110)
                     jjCheckNAdd(1);
                  break;
               // States 26 and 25 play the same part after "p" and "pr". jjStopStringLiteralDfa_0
               // returns them for a broken "procedure", so both the kind 26 word and the chains
               // stay alive.
               case 25:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 24;
                  break;
               case 26:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 25;
                  break;
               case 27:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 26;
                  break;
               // Here the string body accepts most characters through jjAddStates, which appends
               // 36 to 38 without the jjrounds check that jjCheckNAddStates makes.
               case 36:
                  if ((0x3ffffffeffffffffL & l) != 0L)
                     jjAddStates(3, 5);
                  break;
               // State 37 takes a backslash and queues 35, so a following '"' stays inside the
               // string.
               case 37:
                  if (curChar == 92)
                     jjstateSet[jjnewStateCnt++] = 35;
                  break;
               case 39:
                  if ((0x7fffffe87ffffffL & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               // The letter part of the kind 26 loop, using the same mask as the word start in
               // state 13.
               case 40:
                  if ((0x7fffffe87ffffffL & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               // Names after '$', '%' and '&' continue with the same letters as kind 26 words, but
               // keep their own kinds 33, 34 and 35.
               case 42:
               case 43:
                  if ((0x7fffffe87ffffffL & l) == 0L)
                     break;
                  if (kind > 33)
                     kind = 33;
                  jjCheckNAdd(43);
                  break;
               case 45:
               case 46:
                  if ((0x7fffffe87ffffffL & l) == 0L)
                     break;
                  if (kind > 34)
                     kind = 34;
                  jjCheckNAdd(46);
                  break;
               case 48:
               case 49:
                  if ((0x7fffffe87ffffffL & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(49);
                  break;
               // States 50, 83, 100, 111, 176, 225, 248, 338, 411, 427 and 455 each repeat one
               // first-letter branch of state 13, queueing the same jjnextStates range for that
               // letter.
               case 50:
                  if (curChar == 103)
                     jjAddStates(60, 63);
                  break;
               case 51:
                  if (curChar == 115 && kind > 7)
                     kind = 7;
                  break;
               case 52:
               case 112:
               case 177:
               case 209:
               case 226:
                  if (curChar == 101)
                     jjCheckNAdd(51);
                  break;
               case 53:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 52;
                  break;
               case 54:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 53;
                  break;
               case 55:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 54;
                  break;
               case 56:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 55;
                  break;
               case 57:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 56;
                  break;
               case 58:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 57;
                  break;
               case 59:
                  if (curChar == 73)
                     jjstateSet[jjnewStateCnt++] = 58;
                  break;
               case 60:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 59;
                  break;
               case 61:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 60;
                  break;
               case 62:
                  if (curChar == 114 && kind > 7)
                     kind = 7;
                  break;
               case 63:
               case 192:
                  if (curChar == 116)
                     jjCheckNAdd(62);
                  break;
               case 64:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 63;
                  break;
               case 65:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 64;
                  break;
               case 66:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 65;
                  break;
               case 67:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 66;
                  break;
               case 68:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 67;
                  break;
               case 69:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 68;
                  break;
               case 71:
               case 197:
                  if (curChar == 114)
                     jjCheckNAdd(70);
                  break;
               case 72:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 71;
                  break;
               case 73:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 72;
                  break;
               case 74:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 73;
                  break;
               case 75:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 74;
                  break;
               case 76:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 75;
                  break;
               case 77:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 76;
                  break;
               case 78:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 77;
                  break;
               case 79:
                  if (curChar == 112 && kind > 7)
                     kind = 7;
                  break;
               case 80:
                  if (curChar == 117)
                     jjCheckNAdd(79);
                  break;
               case 81:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 80;
                  break;
               case 82:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 81;
                  break;
               case 83:
                  if (curChar == 116)
                     jjAddStates(58, 59);
                  break;
               case 84:
               case 142:
               case 278:
               case 293:
               case 419:
               case 428:
                  if (curChar == 115)
                     jjCheckNAdd(19);
                  break;
               case 85:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 84;
                  break;
               case 86:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 85;
                  break;
               case 87:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 86;
                  break;
               case 88:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 87;
                  break;
               // State 89 (after a first 't') branches on 'r' into two chains at once, 98 and 88.
               // Both stay in the list, and each drops out when its next letter fails.
               case 89:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 98;
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 88;
                  break;
               case 90:
               case 153:
               case 267:
                  if (curChar == 109)
                     jjCheckNAdd(19);
                  break;
               case 91:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 90;
                  break;
               case 92:
                  if (curChar == 83)
                     jjstateSet[jjnewStateCnt++] = 91;
                  break;
               case 93:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 92;
                  break;
               case 94:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 93;
                  break;
               case 95:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 94;
                  break;
               case 96:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 95;
                  break;
               case 97:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 96;
                  break;
               case 98:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 97;
                  break;
               case 99:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 98;
                  break;
               case 100:
                  if (curChar == 109)
                     jjAddStates(53, 57);
                  break;
               // State 101 (after a first 'm') feeds four chains on 'a' and one on 'i'. Separate
               // if statements let one character start several chains in the same pass.
               case 101:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 109;
                  else if (curChar == 105)
                     jjCheckNAdd(14);
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 106;
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 102;
                  if (curChar == 97)
                     jjCheckNAdd(79);
                  break;
               case 102:
                  if (curChar == 112)
                     jjCheckNAdd(70);
                  break;
               case 103:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 102;
                  break;
               case 104:
                  if (curChar == 104 && kind > 7)
                     kind = 7;
                  break;
               case 105:
               case 168:
               case 323:
               case 433:
                  if (curChar == 99)
                     jjCheckNAdd(104);
                  break;
               case 106:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 105;
                  break;
               case 107:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 106;
                  break;
               case 108:
               case 352:
                  if (curChar == 105)
                     jjCheckNAdd(14);
                  break;
               case 109:
                  if (curChar == 120 && kind > 7)
                     kind = 7;
                  break;
               case 110:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 109;
                  break;
               case 111:
                  if (curChar == 113)
                     jjAddStates(47, 52);
                  break;
               case 113:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 112;
                  break;
               case 114:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 113;
                  break;
               case 115:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 114;
                  break;
               case 116:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 115;
                  break;
               case 117:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 116;
                  break;
               case 118:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 117;
                  break;
               case 119:
                  if (curChar == 73)
                     jjstateSet[jjnewStateCnt++] = 118;
                  break;
               case 120:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 119;
                  break;
               case 121:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 120;
                  break;
               case 122:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 121;
                  break;
               case 123:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 122;
                  break;
               case 124:
                  if (curChar == 101)
                     jjCheckNAdd(14);
                  break;
               case 125:
                  if (curChar == 71)
                     jjstateSet[jjnewStateCnt++] = 124;
                  break;
               case 126:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 125;
                  break;
               case 127:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 126;
                  break;
               case 128:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 127;
                  break;
               case 129:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 128;
                  break;
               case 131:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 130;
                  break;
               case 132:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 131;
                  break;
               case 133:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 132;
                  break;
               case 134:
                  if (curChar == 82)
                     jjstateSet[jjnewStateCnt++] = 133;
                  break;
               case 135:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 134;
                  break;
               case 136:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 135;
                  break;
               case 137:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 136;
                  break;
               case 138:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 137;
                  break;
               case 139:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 138;
                  break;
               case 140:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 139;
                  break;
               case 141:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 140;
                  break;
               case 143:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 142;
                  break;
               case 144:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 143;
                  break;
               case 145:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 144;
                  break;
               case 146:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 145;
                  break;
               case 147:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 146;
                  break;
               case 148:
                  if (curChar == 84)
                     jjstateSet[jjnewStateCnt++] = 147;
                  break;
               case 149:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 148;
                  break;
               case 150:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 149;
                  break;
               case 151:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 150;
                  break;
               case 152:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 151;
                  break;
               case 154:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 153;
                  break;
               case 155:
                  if (curChar == 83)
                     jjstateSet[jjnewStateCnt++] = 154;
                  break;
               case 156:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 155;
                  break;
               case 157:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 156;
                  break;
               case 158:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 157;
                  break;
               case 159:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 158;
                  break;
               case 160:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 159;
                  break;
               case 161:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 160;
                  break;
               case 162:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 161;
                  break;
               case 163:
                  if (curChar == 84)
                     jjstateSet[jjnewStateCnt++] = 162;
                  break;
               case 164:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 163;
                  break;
               case 165:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 164;
                  break;
               case 166:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 165;
                  break;
               case 167:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 166;
                  break;
               case 169:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 168;
                  break;
               case 170:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 169;
                  break;
               case 171:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 170;
                  break;
               case 172:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 171;
                  break;
               case 173:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 172;
                  break;
               case 174:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 173;
                  break;
               case 175:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 174;
                  break;
               case 176:
                  if (curChar == 115)
                     jjAddStates(40, 46);
                  break;
               case 178:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 177;
                  break;
               case 179:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 178;
                  break;
               case 180:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 179;
                  break;
               case 181:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 180;
                  break;
               case 182:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 181;
                  break;
               case 183:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 182;
                  break;
               case 184:
                  if (curChar == 73)
                     jjstateSet[jjnewStateCnt++] = 183;
                  break;
               case 185:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 184;
                  break;
               case 186:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 185;
                  break;
               case 187:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 186;
                  break;
               case 188:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 187;
                  break;
               case 189:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 188;
                  break;
               case 190:
                  if (curChar == 114)
                     jjCheckNAdd(1);
                  break;
               case 191:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 190;
                  break;
               case 193:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 192;
                  break;
               case 194:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 193;
                  break;
               case 195:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 194;
                  break;
               case 196:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 195;
                  break;
               case 198:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 197;
                  break;
               case 199:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 198;
                  break;
               case 200:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 199;
                  break;
               case 201:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 200;
                  break;
               case 202:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 201;
                  break;
               case 203:
                  if (curChar == 104)
                     jjCheckNAdd(19);
                  break;
               case 204:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 203;
                  break;
               case 205:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 204;
                  break;
               case 206:
                  if (curChar == 67)
                     jjstateSet[jjnewStateCnt++] = 205;
                  break;
               case 207:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 206;
                  break;
               case 208:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 207;
                  break;
               case 210:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 209;
                  break;
               case 211:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 210;
                  break;
               case 212:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 211;
                  break;
               case 213:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 212;
                  break;
               case 214:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 213;
                  break;
               case 215:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 214;
                  break;
               case 216:
                  if (curChar == 86)
                     jjstateSet[jjnewStateCnt++] = 215;
                  break;
               case 217:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 216;
                  break;
               case 218:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 217;
                  break;
               case 219:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 218;
                  break;
               case 220:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 219;
                  break;
               case 221:
                  if (curChar == 112)
                     jjCheckNAdd(1);
                  break;
               case 222:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 221;
                  break;
               case 223:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 222;
                  break;
               case 224:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 223;
                  break;
               case 225:
                  if (curChar == 108)
                     jjAddStates(38, 39);
                  break;
               case 227:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 226;
                  break;
               case 228:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 227;
                  break;
               case 229:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 228;
                  break;
               case 230:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 229;
                  break;
               case 231:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 230;
                  break;
               case 232:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 231;
                  break;
               case 233:
                  if (curChar == 73)
                     jjstateSet[jjnewStateCnt++] = 232;
                  break;
               case 234:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 233;
                  break;
               case 235:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 234;
                  break;
               case 236:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 235;
                  break;
               case 238:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 237;
                  break;
               case 239:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 238;
                  break;
               case 240:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 239;
                  break;
               case 241:
                  if (curChar == 82)
                     jjstateSet[jjnewStateCnt++] = 240;
                  break;
               case 242:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 241;
                  break;
               case 243:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 242;
                  break;
               case 244:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 243;
                  break;
               case 245:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 244;
                  break;
               case 246:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 245;
                  break;
               case 247:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 246;
                  break;
               case 248:
                  if (curChar == 97)
                     jjAddStates(30, 37);
                  break;
               case 249:
               case 339:
               case 369:
                  if (curChar == 116)
                     jjCheckNAdd(19);
                  break;
               case 250:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 249;
                  break;
               case 251:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 250;
                  break;
               case 252:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 251;
                  break;
               case 253:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 252;
                  break;
               case 254:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 253;
                  break;
               // State 255 (after a first 'a') starts many chains. 't' and 'g' each queue several
               // successors, and each chain then runs and fails on its own.
               case 255:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 336;
                  else if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 321;
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 328;
                  else if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 311;
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 291;
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 276;
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 265;
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 254;
                  break;
               case 256:
                  if (curChar == 101)
                     jjCheckNAdd(79);
                  break;
               case 257:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 256;
                  break;
               case 258:
                  if (curChar == 83)
                     jjstateSet[jjnewStateCnt++] = 257;
                  break;
               case 259:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 258;
                  break;
               case 260:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 259;
                  break;
               case 261:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 260;
                  break;
               case 262:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 261;
                  break;
               case 263:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 262;
                  break;
               case 264:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 263;
                  break;
               case 265:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 264;
                  break;
               case 266:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 265;
                  break;
               case 268:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 267;
                  break;
               case 269:
                  if (curChar == 83)
                     jjstateSet[jjnewStateCnt++] = 268;
                  break;
               case 270:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 269;
                  break;
               case 271:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 270;
                  break;
               case 272:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 271;
                  break;
               case 273:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 272;
                  break;
               case 274:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 273;
                  break;
               case 275:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 274;
                  break;
               case 276:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 275;
                  break;
               case 277:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 276;
                  break;
               case 279:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 278;
                  break;
               case 280:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 279;
                  break;
               case 281:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 280;
                  break;
               case 282:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 281;
                  break;
               case 283:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 282;
                  break;
               case 284:
                  if (curChar == 84)
                     jjstateSet[jjnewStateCnt++] = 283;
                  break;
               case 285:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 284;
                  break;
               case 286:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 285;
                  break;
               case 287:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 286;
                  break;
               case 288:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 287;
                  break;
               case 289:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 288;
                  break;
               case 290:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 289;
                  break;
               case 291:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 290;
                  break;
               case 292:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 291;
                  break;
               case 294:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 293;
                  break;
               case 295:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 294;
                  break;
               case 296:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 295;
                  break;
               case 297:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 296;
                  break;
               case 298:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 297;
                  break;
               case 299:
                  if (curChar == 84)
                     jjstateSet[jjnewStateCnt++] = 298;
                  break;
               case 300:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 299;
                  break;
               case 301:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 300;
                  break;
               case 302:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 301;
                  break;
               case 303:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 302;
                  break;
               case 304:
                  if (curChar == 81)
                     jjstateSet[jjnewStateCnt++] = 303;
                  break;
               case 305:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 304;
                  break;
               case 306:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 305;
                  break;
               case 307:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 306;
                  break;
               case 308:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 307;
                  break;
               case 309:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 308;
                  break;
               case 310:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 309;
                  break;
               case 311:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 310;
                  break;
               case 312:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 311;
                  break;
               case 313:
                  if (curChar == 97)
                     jjCheckNAdd(79);
                  break;
               case 314:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 313;
                  break;
               case 315:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 314;
                  break;
               case 316:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 315;
                  break;
               case 317:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 316;
                  break;
               case 318:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 317;
                  break;
               case 319:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 318;
                  break;
               case 320:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 319;
                  break;
               case 321:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 320;
                  break;
               case 322:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 321;
                  break;
               case 324:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 323;
                  break;
               case 325:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 324;
                  break;
               case 326:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 325;
                  break;
               case 327:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 326;
                  break;
               case 328:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 327;
                  break;
               case 329:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 328;
                  break;
               case 330:
                  if (curChar == 104)
                     jjCheckNAdd(70);
                  break;
               case 331:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 330;
                  break;
               case 332:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 331;
                  break;
               case 333:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 332;
                  break;
               case 334:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 333;
                  break;
               case 335:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 334;
                  break;
               case 336:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 335;
                  break;
               case 337:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 336;
                  break;
               case 338:
                  if (curChar == 100)
                     jjAddStates(22, 29);
                  break;
               case 340:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 339;
                  break;
               case 341:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 340;
                  break;
               case 342:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 341;
                  break;
               case 343:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 342;
                  break;
               case 344:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 343;
                  break;
               case 345:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 344;
                  break;
               case 346:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 345;
                  break;
               case 347:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 346;
                  break;
               // State 348 (after a first 'd') heads the chains for that letter. It is also what
               // jjStopStringLiteralDfa_0 returns when "do" is broken after the 'd'.
               case 348:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  // 'o' here queues 354, the same state that jjStartNfaWithStates_0 resumes at
                  // once "do" is complete.
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 409;
                  else if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 405;
                  else if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 354;
                  else if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 350;
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 392;
                  else if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 347;
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 380;
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 367;
                  break;
               case 349:
                  if (curChar == 102 && kind > 7)
                     kind = 7;
                  break;
               case 350:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 349;
                  break;
               case 351:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 350;
                  break;
               case 353:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 352;
                  break;
               // State 354 continues words that begin with "do" and enters a kind 7 chain on 'm'.
               // A longer word therefore beats kind 9 by length.
               case 354:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 353;
                  break;
               case 355:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 354;
                  break;
               case 357:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 356;
                  break;
               case 358:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 357;
                  break;
               case 359:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 358;
                  break;
               case 360:
                  if (curChar == 82)
                     jjstateSet[jjnewStateCnt++] = 359;
                  break;
               case 361:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 360;
                  break;
               case 362:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 361;
                  break;
               case 363:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 362;
                  break;
               case 364:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 363;
                  break;
               case 365:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 364;
                  break;
               case 366:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 365;
                  break;
               case 367:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 366;
                  break;
               case 368:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 367;
                  break;
               case 370:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 369;
                  break;
               case 371:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 370;
                  break;
               case 372:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 371;
                  break;
               case 373:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 372;
                  break;
               case 374:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 373;
                  break;
               case 375:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 374;
                  break;
               case 376:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 375;
                  break;
               case 377:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 376;
                  break;
               case 378:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 377;
                  break;
               case 379:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 378;
                  break;
               case 380:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 379;
                  break;
               case 381:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 380;
                  break;
               case 382:
                  if (curChar == 108)
                     jjCheckNAdd(19);
                  break;
               case 383:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 382;
                  break;
               case 384:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 383;
                  break;
               case 385:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 384;
                  break;
               case 386:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 385;
                  break;
               case 387:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 386;
                  break;
               case 388:
                  if (curChar == 86)
                     jjstateSet[jjnewStateCnt++] = 387;
                  break;
               case 389:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 388;
                  break;
               case 390:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 389;
                  break;
               case 391:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 390;
                  break;
               case 392:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 391;
                  break;
               case 393:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 392;
                  break;
               case 395:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 394;
                  break;
               case 396:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 395;
                  break;
               case 397:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 396;
                  break;
               case 398:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 397;
                  break;
               case 399:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 398;
                  break;
               case 400:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 399;
                  break;
               case 401:
                  if (curChar == 82)
                     jjstateSet[jjnewStateCnt++] = 400;
                  break;
               case 402:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 401;
                  break;
               case 403:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 402;
                  break;
               case 404:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 403;
                  break;
               case 405:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 404;
                  break;
               case 406:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 405;
                  break;
               case 407:
                  if (curChar == 121 && kind > 7)
                     kind = 7;
                  break;
               case 408:
                  if (curChar == 109)
                     jjCheckNAdd(407);
                  break;
               case 409:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 408;
                  break;
               case 410:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 409;
                  break;
               case 411:
                  if (curChar == 105)
                     jjAddStates(19, 21);
                  break;
               case 412:
                  if (curChar == 99)
                     jjCheckNAdd(1);
                  break;
               case 413:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 412;
                  break;
               case 414:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 413;
                  break;
               case 415:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 414;
                  break;
               case 416:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 415;
                  break;
               case 417:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 416;
                  break;
               // State 418 (after a first 'i') starts three chains on 'n'. "if" itself is finished
               // by the literal run, not here.
               case 418:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 425;
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 422;
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 417;
                  break;
               case 420:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 419;
                  break;
               case 421:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 420;
                  break;
               case 422:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 421;
                  break;
               case 423:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 422;
                  break;
               case 424:
                  if (curChar == 117)
                     jjCheckNAdd(1);
                  break;
               case 425:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 424;
                  break;
               case 426:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 425;
                  break;
               case 427:
                  if (curChar == 99)
                     jjAddStates(15, 18);
                  break;
               case 429:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 428;
                  break;
               case 430:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 429;
                  break;
               case 431:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 430;
                  break;
               case 432:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 431;
                  break;
               case 434:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 433;
                  break;
               case 435:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 434;
                  break;
               case 436:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 435;
                  break;
               case 437:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 436;
                  break;
               case 438:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 437;
                  break;
               case 439:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 438;
                  break;
               case 440:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 439;
                  break;
               case 441:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 440;
                  break;
               case 442:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 441;
                  break;
               case 444:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 443;
                  break;
               case 445:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 444;
                  break;
               case 446:
                  if (curChar == 116)
                     jjCheckNAdd(407);
                  break;
               case 447:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 446;
                  break;
               case 448:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 447;
                  break;
               case 449:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 448;
                  break;
               case 450:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 449;
                  break;
               case 451:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 450;
                  break;
               case 452:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 451;
                  break;
               case 453:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 452;
                  break;
               case 454:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 453;
                  break;
               case 455:
                  if (curChar == 101)
                     jjAddStates(13, 14);
                  break;
               case 456:
                  if (curChar == 99 && kind > 7)
                     kind = 7;
                  break;
               case 457:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 456;
                  break;
               case 458:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 457;
                  break;
               case 459:
                  if (curChar == 80)
                     jjstateSet[jjnewStateCnt++] = 458;
                  break;
               case 460:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 459;
                  break;
               case 461:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 460;
                  break;
               // State 462 (after a first 'e') starts two chains on 'x'. jjStopStringLiteralDfa_0
               // returns it when "end" or "else" is broken after the 'e'.
               case 462:
                  if ((0x7fffffe87ffffffL & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     jjCheckNAdd(40);
                  }
                  if (curChar == 120)
                     jjstateSet[jjnewStateCnt++] = 467;
                  if (curChar == 120)
                     jjstateSet[jjnewStateCnt++] = 461;
                  break;
               case 463:
                  if (curChar == 100 && kind > 7)
                     kind = 7;
                  break;
               case 464:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 463;
                  break;
               case 465:
                  if (curChar == 77)
                     jjstateSet[jjnewStateCnt++] = 464;
                  break;
               case 466:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 465;
                  break;
               case 467:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 466;
                  break;
               case 468:
                  if (curChar == 120)
                     jjstateSet[jjnewStateCnt++] = 467;
                  break;
               // Every character from 64 to 127 belongs to a line comment body, so state 471 needs
               // no mask in this range.
               case 471:
                  jjAddStates(8, 10);
                  break;
               // '*' and '/' both lie below 64, so in this range the block comment states take
               // every character.
               case 476:
                  jjCheckNAddTwoStates(476, 477);
                  break;
               case 478:
               case 479:
                  jjCheckNAddTwoStates(479, 477);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Characters from 128 up are looked up in the jjbitVec tables: i2 is bits 6 and 7 of the
         // low byte, and l2 is the bit for bits 0 to 5.
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 13:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 22:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 25:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 26:
               case 40:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               // The string body uses jjbitVec0 while word states use jjbitVec1, so the two can
               // accept different sets of these characters.
               case 36:
                  if ((jjbitVec0[i2] & l2) != 0L)
                     jjAddStates(3, 5);
                  break;
               case 42:
               case 43:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 33)
                     kind = 33;
                  jjCheckNAdd(43);
                  break;
               case 45:
               case 46:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 34)
                     kind = 34;
                  jjCheckNAdd(46);
                  break;
               case 48:
               case 49:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(49);
                  break;
               case 89:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 101:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 255:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 348:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 354:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 418:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               case 462:
                  if ((jjbitVec1[i2] & l2) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  jjCheckNAdd(40);
                  break;
               // Comment bodies test jjbitVec2, a separate table from the word and string ones.
               case 471:
                  if ((jjbitVec2[i2] & l2) != 0L)
                     jjAddStates(8, 10);
                  break;
               case 476:
                  if ((jjbitVec2[i2] & l2) != 0L)
                     jjCheckNAddTwoStates(476, 477);
                  break;
               case 478:
               case 479:
                  if ((jjbitVec2[i2] & l2) != 0L)
                     jjCheckNAddTwoStates(479, 477);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Whatever accepted at this character becomes the best match and replaces any shorter one;
      // this is how the longest match wins across passes.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      // curPos now counts the characters consumed, including curChar.
      ++curPos;
      // Swaps the two halves of jjstateSet. i takes the end of the list just built, jjnewStateCnt
      // restarts where the old list began, and startsAt moves to the start of the new list. An
      // empty new list makes i equal startsAt and ends the scan. Example: on the first pass two
      // successors are written at 487 and 488, giving i = 489, startsAt = 487 and jjnewStateCnt =
      // 0.
      if ((i = jjnewStateCnt) == (startsAt = 487 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input ends the scan; the match recorded so far stands.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Successor lists for jjAddStates and jjCheckNAddStates, addressed by inclusive index ranges; for
 * example (0, 2) yields 486, 482 and 483.
 */
static final int[] jjnextStates = {
   486, 482, 483, 36, 37, 38, 470, 475, 471, 472, 474, 478, 480, 462, 468, 432, 
   442, 445, 454, 418, 423, 426, 348, 351, 355, 368, 381, 393, 406, 410, 255, 266, 
   277, 292, 312, 322, 329, 337, 236, 247, 189, 191, 196, 202, 208, 220, 224, 123, 
   129, 141, 152, 167, 175, 101, 103, 107, 108, 110, 89, 99, 61, 69, 78, 82, 
};

/** Token literal values. */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, null, null, "while", "do", "end", "if", "then", 
"else", "procedure", "module", "return", null, "not", "and", "or", null, null, null, 
null, null, null, null, null, null, null, null, null, null, null, null, "(", ",", ")", 
";", ":=", "[", "]", "{", "}", };
/**
 * Only one lexical state exists, so SwitchTo accepts only 0.
 */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bit k set means kind k is returned as a token: kinds 0, 7 to 26 and 33 to 44.
 */
static final long[] jjtoToken = {
   0x1ffe07ffff81L, 
};
/**
 * Kinds 1 to 6 are matched and then dropped; among these, the states shown produce 1 for spaces, 5
 * for line comments and 6 for block comments.
 */
static final long[] jjtoSkip = {
   0x7eL, 
};
/**
 * Character source for all matching; ReInit replaces it.
 */
protected SimpleCharStream input_stream;
/**
 * One round mark per state-machine state; 487 is the state count, the same constant used as the
 * half size of jjstateSet.
 */
private final int[] jjrounds = new int[487];
/**
 * Two halves of 487 entries each hold the current and the next state list, and jjMoveNfa_0
 * alternates between them.
 */
private final int[] jjstateSet = new int[974];
/**
 * Last character read, shared by every matching method; each method treats it as the character at
 * its current position.
 */
protected char curChar;
/** Constructor. */
public ScriptJavaCCTokenManager(SimpleCharStream stream){
   // The fields start at their defaults, with jjround 0 and every mark 0. The first pass raises
   // jjround to 1, which no mark equals, so no reset is needed here.
   input_stream = stream;
}

/** Constructor. */
public ScriptJavaCCTokenManager(SimpleCharStream stream, int lexState){
   this(stream);
   // Any lexState other than 0 makes SwitchTo throw TokenMgrError, after the stream has already
   // been stored.
   SwitchTo(lexState);
}

/** Reinitialise the token manager. */
public void ReInit(SimpleCharStream stream)
{
   // Resets per-stream state so a new stream starts clean. jjmatchedKind is left alone because
   // getNextToken sets it before each match.
   jjmatchedPos = jjnewStateCnt = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
/**
 * Clears every round mark. Marks become 0x80000000 and jjround starts one above that, so no state
 * counts as queued in the current round.
 */
private void ReInitRounds()
{
   int i;
   jjround = 0x80000001;
   for (i = 487; i-- > 0;)
      jjrounds[i] = 0x80000000;
}

/** Reinitialise the token manager. */
public void ReInit(SimpleCharStream stream, int lexState)
{
   // Same as the one-argument ReInit, followed by the lexical state check in SwitchTo.
   ReInit(stream);
   SwitchTo(lexState);
}

/** Switch to specified lex state. */
public void SwitchTo(int lexState)
{
   // Lexical states are numbered from 0 and only state 0 exists; any other value throws and leaves
   // curLexState unchanged.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Builds the Token for jjmatchedKind from the stream's current token bounds. getNextToken must
 * first back the stream up to the end of the match, or the image and end position would include
 * characters read past it.
 */
protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   String im = jjstrLiteralImages[jjmatchedKind];
   // Kinds with a fixed image (keywords and punctuation) reuse the string from jjstrLiteralImages;
   // other kinds take the text read since BeginToken. Kind 0, the end-of-input token, gets the
   // fixed image "".
   curTokenImage = (im == null) ? input_stream.GetImage() : im;
   beginLine = input_stream.getBeginLine();
   beginColumn = input_stream.getBeginColumn();
   endLine = input_stream.getEndLine();
   endColumn = input_stream.getEndColumn();
   // Token.newToken chooses the Token object for the kind, and the positions are set on it
   // afterwards.
   t = Token.newToken(jjmatchedKind, curTokenImage);

   t.beginLine = beginLine;
   t.endLine = endLine;
   t.beginColumn = beginColumn;
   t.endColumn = endColumn;

   return t;
}

/**
 * Lexical state reported in TokenMgrError; only 0 is possible.
 */
int curLexState = 0;
/**
 * State that ReInit restores.
 */
int defaultLexState = 0;
/**
 * Write index for the next state list inside jjstateSet.
 */
int jjnewStateCnt;
/**
 * Number of the current character pass, compared against jjrounds.
 */
int jjround;
/**
 * Index within the token of the last character of the best match so far. It is written together
 * with jjmatchedKind by jjStopAtPos, jjStartNfaWithStates_0, jjStopStringLiteralDfa_0 and
 * jjMoveNfa_0.
 */
int jjmatchedPos;
/**
 * Kind of the best match so far, or 0x7fffffff while there is none.
 */
int jjmatchedKind;

/** Get the next Token. */
public Token getNextToken() 
{
  Token matchedToken;
  int curPos = 0;

  // Each pass scans one token. Dropped kinds and ignored whitespace restart the loop at the next
  // character instead of returning.
  EOFLoop :
  for (;;)
  {
   try
   {
      // Marks the token start and reads its first character. If input is already exhausted, an
      // end-of-input token of kind 0 is returned.
      curChar = input_stream.BeginToken();
   }
   catch(java.io.IOException e)
   {
      // Kind 0 has the fixed image "", so jjFillToken takes nothing from the stream.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }
   // If input ends while whitespace is being skipped, the loop restarts and the BeginToken call
   // above produces the end-of-input token.
   try { input_stream.backup(0);
      // Tab, line feed and carriage return (bits 9, 10 and 13 of 0x2600L) are dropped by
      // restarting the token. The curChar <= 13 test is needed because Java keeps only six bits of
      // a long shift count, so code 73 would otherwise test bit 9. Spaces are not in this mask;
      // they pass through state 0 as kind 1.
      while (curChar <= 13 && (0x2600L & (1L << curChar)) != 0L)
         curChar = input_stream.BeginToken();
   }
   catch (java.io.IOException e1) { continue EOFLoop; }
   // No match yet. Each matching method either lowers this at the same length or replaces it with
   // a longer match.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   // curPos is the number of characters read for this token, which may run past the end of the
   // best match.
   curPos = jjMoveStringLiteralDfa0_0();
   if (jjmatchedKind != 0x7fffffff)
   {
      // Unreads the characters after the best match. For "while(", the literal ends at position 4
      // and the state machine reads '(' and returns 6, so 6 - 4 - 1 = 1 character is pushed back.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // jjmatchedKind >> 6 picks the word and & 077 picks the bit, so kinds up to 63 fit the
      // single word of jjtoToken.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         matchedToken = jjFillToken();
         return matchedToken;
      }
      else
      {
         // Dropped kinds (spaces and comments) discard their text, and the next token starts right
         // after them.
         continue EOFLoop;
      }
   }
   // No kind matched, so a lexical error is built from the stream's end position.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Probes for end of input by reading one more character and putting it back.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (java.io.IOException e1) {
      EOFSeen = true;
      // With curPos at most 1, only the rejected character was read, so no earlier text is
      // reported.
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input the reported position moves past curChar: to column 0 of the next line
      // after a line break, otherwise one column to the right.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   // Unlike the end-of-input case, the stream is backed up one more character before error_after
   // is taken from it.
   if (!EOFSeen) {
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   // TokenMgrError receives the position, the text read before the failure and curChar, the
   // character that no state accepted.
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Queues state for the next character unless it has already been queued in this pass. The jjrounds
 * mark makes the check constant time, and no state is scanned twice for one character through this
 * path.
 */
private void jjCheckNAdd(int state)
{
   if (jjrounds[state] != jjround)
   {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
   }
}
/**
 * Appends jjnextStates[start] through jjnextStates[end], both inclusive, without reading or
 * setting jjrounds. A later jjCheckNAdd of the same state in this pass therefore still adds it
 * again.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Queues two states, each with the duplicate check; used by loops such as the block comment body
 * that re-enter themselves.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * The checked form of jjAddStates: for example (8, 10) queues 471, 472 and 474, skipping any
 * already queued in this pass.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
