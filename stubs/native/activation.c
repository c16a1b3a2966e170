/*
 * Stand-in for the license manager: its activator (activation_<os>). No license server stands
 * behind it, so it refuses every activation: it says why and exits non-zero.
 */
#include <stdio.h>

int main(int argc, char **argv)
{
	fprintf(stderr, "%s: activation refused: no license server to activate with\n", argv[0]);
	return 1;
}
