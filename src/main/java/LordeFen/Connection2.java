package LordeFen;

// Connection properties of a host that takes back values (e.g. generated keys) through interceptors.
interface Connection2 {
  /**
   * The interceptors through which such values come back.
   */
  InterceptorChain getInterceptors();
}
