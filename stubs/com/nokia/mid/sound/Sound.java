// Stand-in for the Nokia UI API: midGame only declares a field of this type.
package com.nokia.mid.sound;

public class Sound {
}
