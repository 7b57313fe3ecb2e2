package com.rennemex.perfmon;

/**
 * Empty package-private class that declares no members.
 */
class PerfCloseSessionsDialog$1 {}
