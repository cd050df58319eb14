precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Distance;
uniform float u_Glow;
varying vec2 v_TexCoordinate;
varying float v_Near;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate + vec2(u_Distance, 0.0));
    gl_FragColor = vec4(color.rgb + u_Glow * v_Near, color.a);
}
