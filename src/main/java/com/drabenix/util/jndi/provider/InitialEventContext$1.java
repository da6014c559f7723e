package com.drabenix.util.jndi.provider;
