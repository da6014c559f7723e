package com.drabenix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple command line parameters parser.
 *
 * GetOpt mimics getopt() function in Unix, but a bit more primitive.
 *
 * A typical usage example:
 *
 * public void main (String [] argv)
 * {
 *    GetOpt getopt = new GetOpt (argv, "p:l:rh");
 *    int flag = getopt.getOption ();
 *
 *    String logService = null;
 *    String propertiesFile = null;
 *    boolean isRegister = false;
 *
 *    while (flag != -1) {
 *       switch (flag) {
 *
 *          case 'l':
 *             logService = getopt.getOptionArg();
 *             flag = getopt.getOption ();
 *             break;
 *
 *          case 'r':
 *             isRegister = true;
 *             flag = getopt.getOption ();
 *             break;
 *
 *          case 'p':
 *             propertiesFile = getopt.getOptionArg();
 *             flag = getopt.getOption ();
 *             break;
 *
 *          case 'h':
 *             System.out.println (syntax);
 *             System.exit(1);
 *             break;
 *
 *          default:
 *             System.out.println ("Unknown option: " + getopt.getOptionArg());
 *             System.out.println (syntax);
 *             System.exit(1);
 *             break;
 *       }   // switch
 *    }      // while
 * }
 */

public class GetOpt {

  private List m_arguments = new ArrayList();
  private List m_options   = new ArrayList();
  /**
   * Starts at -1 because getOption increments before reading, so the first call yields index 0.
   */
  private int m_current = -1;

  private final static int OPTION_LENGTH = 2;   // length of a -X option

  private class Option {
    private int     m_option;
    private boolean m_isRequired;

    public boolean equals(Object object){
      // Casts without a type check, so comparing against any other type throws ClassCastException.
      Option option = (Option)object;
      return option.m_option == m_option;
    }
  }

  private class Argument {
    private int m_option;
    private String m_argument;

    public boolean equals(Object object){
      Argument argument = (Argument)object;
      return argument.m_option == m_option;
    }
  }

  /**
   * Creates a new <code>GetOpt</code> object.
   *
   * @param argv an array of command-line arguments. Usually passed to
   *        main() method
   * @param options a method String enumerating single character allowed
   *        flags. If flag must be followed by an argument, add ':' after
   *        the flag. Example: "p:lh" allows -l, -h and -p options, and
   *        requires an argument to follow -p option.
   */
  public GetOpt(String [] argv, String options) {
    parseOptionString (options);
    parseCommandLineArguments (argv);
  }

  /**
   * Fetches next command line option. Unknown options are reported as '?'.
   *
   * @return a value of type <code>int</code>. -1 means no more options
   */

  public int getOption (){
    int option = -1;

    // Each call advances the cursor even once the end is reached; getOptionArg after -1 then
    // throws IndexOutOfBoundsException.
    if (++m_current < m_arguments.size ()) {
      Argument arg = (Argument)m_arguments.get (m_current);
      option = arg.m_option;
    }

    return option;
  }

  /**
   * If the current option took an argument, fetches the argument,
   * otherwise returns null. For an unknown option the option itself is returned.
   *
   * @return a value of type <code>String</code>
   */
  public String getOptionArg (){
    Argument arg = (Argument)m_arguments.get (m_current);
    return arg.m_argument;
  }

  private void parseOptionString (String options){
    assert options != null: "GetOpt::parseOptionString(): options is null.";

    char [] optstr = options.toCharArray();
    for (int i = 0; i < optstr.length; ++i) {
      char ch = optstr [i];
      if (ch != ':') {
        Option option = new Option ();
        option.m_option = ch;
        // A flag takes an argument only when ':' directly follows it; "p:l" requires an argument
        // for -p but not for -l.
        if (i+1 < optstr.length && optstr [i+1] == ':')
          option.m_isRequired = true;
        m_options.add (option);
      }
    }
  }

  private void parseCommandLineArguments (String [] argv){
    assert argv != null: "GetOpt::parseCommandLineArguments(): argv is null.";

    for (int i = 0; i < argv.length; i ++) {
      char [] arg = argv [i].toCharArray();

      // Only two-character "-X" tokens count as options; bundled flags like "-rh" and plain
      // operands are skipped silently.
      if (arg.length != OPTION_LENGTH || arg [0] != '-')
        continue;

      char key = arg [1];

      // lookup key within options
      Option option = null;
      for (int j = 0, size = m_options.size (); j < size; ++j) {
        Option opt = (Option)m_options.get (j);
        if (opt.m_option == key) {
          option = opt;
          break;
        }
      }

      Argument new_arg = new Argument ();
      if (option != null) {
        new_arg.m_option = key;
        // If the required argument is missing because the option is last, m_argument stays null;
        // the next token is consumed even when it starts with '-'.
        if (option.m_isRequired  &&  i+1 < argv.length)
          new_arg.m_argument = argv [++i];
      }
      else {
        // An unknown flag is reported as '?' with the raw token as its argument, so "-z" yields
        // '?' and "-z".
        new_arg.m_option = '?';     // unknown option presence
        new_arg.m_argument = argv [i];
      }

      m_arguments.add (new_arg);
    }
  }
}
